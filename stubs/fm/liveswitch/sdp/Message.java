// Stand-in for fm.liveswitch.sdp.Message (LiveSwitch media SDK, not served here): an SDP message, its text lines.
package fm.liveswitch.sdp;

import java.util.ArrayList;
import java.util.List;

public class Message {

    private final List<String> lines;

    private Message(List<String> lines) {
        this.lines = lines;
    }

    public static Message parse(String text) {
        if (text == null || !text.trim().startsWith("v=")) {
            throw new IllegalArgumentException("Not an SDP message: " + text);
        }
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\r?\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return new Message(lines);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append("\r\n");
        }
        return builder.toString();
    }
}
