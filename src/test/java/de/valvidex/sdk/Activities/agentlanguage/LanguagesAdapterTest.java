package de.valvidex.sdk.Activities.agentlanguage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.sdk.R;
import de.valvidex.sdk.databinding.ActivityAgentLanguageBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguagesAdapterTest {

    @Test
    public void agentLanguageListBindsItsLanguagesAndReportsTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAgentLanguageBinding binding = ActivityAgentLanguageBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());
        LanguagesAdapter adapter = new LanguagesAdapter();
        List<AgentLanguageViewModel.Language> chosen = new ArrayList<>();
        adapter.setListener(language -> {
            chosen.add(language);
            return Unit.INSTANCE;
        });
        binding.languageList.setAdapter(adapter);

        adapter.addAll(Arrays.asList(new AgentLanguageViewModel.Language("Deutsch", "de"),
                new AgentLanguageViewModel.Language("English", "en")));
        layout(binding.languageList);
        adapter.addAll(Collections.singletonList(new AgentLanguageViewModel.Language("Français", "fr")));
        layout(binding.languageList);

        assertEquals(Arrays.asList("Deutsch", "English", "Français"), rowTexts(binding.languageList));
        binding.languageList.getChildAt(1).performClick();
        assertEquals(Collections.singletonList(new AgentLanguageViewModel.Language("English", "en")), chosen);
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.countryName)).getText().toString());
        }
        return texts;
    }
}
