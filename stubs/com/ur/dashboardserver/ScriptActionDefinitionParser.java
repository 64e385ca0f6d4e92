package com.ur.dashboardserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's API: matches dashboard input against a definition of
 * words. A literal word must stand as it is, [-x] is a flag that may stand in its place, <name>
 * is one word and <rest> is every word left, at least one.
 */
public class ScriptActionDefinitionParser {
    private static final String REST = "<rest>";
    private final String[] definition;

    public ScriptActionDefinitionParser(String definition) {
        this.definition = words(definition);
    }

    public boolean isMatch(String input) {
        return arguments(input) != null;
    }

    public boolean hasOption(String option, String input) {
        for (String each : words(input)) {
            if (each.equals(option)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The index-th <...> value of the input, or null when the input does not match.
     */
    public String getArgument(int index, String input) {
        List<String> arguments = arguments(input);
        return arguments == null || index >= arguments.size() ? null : arguments.get(index);
    }

    private List<String> arguments(String input) {
        List<String> arguments = new ArrayList<>();
        return match(0, words(input), 0, arguments) ? arguments : null;
    }

    private boolean match(int part, String[] input, int word, List<String> arguments) {
        if (part == definition.length) {
            return word == input.length;
        }
        String expected = definition[part];
        if (expected.startsWith("[")) {
            int found = arguments.size();
            String flag = expected.substring(1, expected.length() - 1);
            if (word < input.length && input[word].equals(flag) && match(part + 1, input, word + 1, arguments)) {
                return true;
            }
            arguments.subList(found, arguments.size()).clear();
            return match(part + 1, input, word, arguments);
        }
        if (word == input.length) {
            return false;
        }
        if (expected.equals(REST)) {
            StringBuilder rest = new StringBuilder(input[word]);
            for (int i = word + 1; i < input.length; i++) {
                rest.append(' ').append(input[i]);
            }
            arguments.add(rest.toString());
            return match(part + 1, input, input.length, arguments);
        }
        if (expected.startsWith("<")) {
            arguments.add(input[word]);
            return match(part + 1, input, word + 1, arguments);
        }
        return expected.equals(input[word]) && match(part + 1, input, word + 1, arguments);
    }

    private static String[] words(String text) {
        String trimmed = text == null ? "" : text.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }
}
