// Stand-in for the XS2A bank-connection wizard's screen; the wizard talks to its provider's server, which isn't served here, so it shows nothing.
package com.daltelor.xs2awizard;

import androidx.fragment.app.Fragment;

import com.daltelor.xs2awizard.components.XS2AWizardConfig;

public class XS2AWizardFragment extends Fragment {

    private final XS2AWizardConfig config;

    public XS2AWizardFragment(XS2AWizardConfig config) {
        this.config = config;
    }

    public XS2AWizardConfig getConfig() {
        return config;
    }
}
