/*
 * Pulls one column out of top batch output and averages it. parseTop finds each %CPU header, takes
 * the line right after it and keeps its tenth non-empty token, which is %MEM in top's default
 * columns. averageMemory then averages those tokens.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import com.ur.lang.PrimitiveUtils;

import java.util.ArrayList;
import java.util.List;

public class TopCommandParser {

    public static double averageMemory(String topOutput) {
        return averageValue(topOutput, 10);
    }

    private static double averageValue(String top, int field) {
        List<String> values = parseTop(top, field);
        if (values.size() == 0) {
            // If no header is found, as with empty output, the result is 0.
            return 0;
        }
        double sum = 0;
        for (String value : values) {
            // Unreadable tokens fall back to 0.0 but still count in the divisor; samples of 2.0,
            // 2.0, 2.1, 2.1 and 2.3 average to 2.1.
            sum += PrimitiveUtils.parseDouble(value, 0.0);
        }
        return sum / values.size();
    }

    private static List<String> parseTop(String top, int field) {
        List<String> result = new ArrayList<String>();
        int headerLineIndex = top.indexOf("%CPU");

        while (headerLineIndex >= 0) {
            String headerLine = top.substring(headerLineIndex);
            int valueLineIndex = headerLine.indexOf("\n");

            if (valueLineIndex >= 0) {

                String valueLine = headerLine.substring(valueLineIndex + 1);

                int endIndex = valueLine.indexOf("\n");

                if (endIndex < 0) {
                    endIndex = valueLine.length();
                }

                valueLine = valueLine.substring(0, endIndex).trim();

                // Splitting on single spaces leaves empty tokens wherever columns are padded;
                // those are skipped below so that field counting stays correct.
                String[] split = valueLine.split(" ");

                int fieldCounter = 0;
                for (String s : split) {

                    if ("".equals(s)) {
                        continue;
                    }

                    fieldCounter += 1;

                    if (fieldCounter == field) {
                        result.add(s);
                        break;
                    }
                }
            }
            // Searching again from one past this match moves on to the next iteration's header; a
            // header with no following line, or a row with fewer than ten tokens, adds nothing.
            headerLineIndex = top.indexOf("%CPU", headerLineIndex + 1);
        }
        return result;
    }
}
