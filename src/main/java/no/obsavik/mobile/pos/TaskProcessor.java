package no.obsavik.mobile.pos;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Splits a text file into sections. Each section has a header line "date;HH:MM:SS" followed by
 * task lines. The header's time is spread across the tasks, and each task is rewritten as "task ;
 * HH:MM ; amount". Output differs on every run because the split is random.
 */
public class TaskProcessor {

    /**
     * Hourly rate applied to each task's minutes. For example, 90 minutes gives 1.5 × 38 = 57.00.
     */
    private static final double USD_RATE = 38.0;
    /**
     * Minimum minutes any task receives in the active distribution.
     */
    private static final int MINUTES_INCREMENT = 30;

    public static void main(String[] args) {
        // Paths are fixed, and command-line arguments are ignored.
        String filePath = "D:/11111/tasks.txt";
        String outputPath = "D:/11111/tasks_proc.txt";

        try {
            // Reads the file as UTF-8. Malformed bytes raise an IOException, which is handled by
            // the catch below.
            List<String> lines = Files.readAllLines(Paths.get(filePath));
            List<String> processedLines = processFileContent(lines);
            // Creates or truncates the output file. This runs only after every section has been
            // processed, so a failure earlier leaves the output untouched.
            Files.write(Paths.get(outputPath), processedLines);
            System.out.println("Processing complete. Output written to: " + outputPath);
        } catch (IOException e) {
            // Only I/O errors are caught here. A malformed header throws an unchecked exception
            // out of main.
            System.err.println("Error processing file: " + e.getMessage());
        }
    }

    private static List<String> processFileContent(List<String> lines) {
        List<String> result = new ArrayList<>();
        List<String> currentSection = new ArrayList<>();

        for (String line : lines) {
            // Empty lines are separators, and so is a whitespace-only line where a section would
            // begin (it can't be a header); elsewhere a whitespace-only line joins the current
            // section as a task. Separators are copied to the output unchanged, and consecutive
            // separators create no empty section.
            if (line.startsWith("---") || line.isEmpty() || (currentSection.isEmpty() && line.trim().isEmpty())) {
                // End of section - process the collected section
                if (!currentSection.isEmpty()) {
                    result.addAll(processSection(currentSection));
                    // The section's output was already copied into a new list, so the buffer can
                    // be reused.
                    currentSection.clear();
                }
                result.add(line);
            } else {
                currentSection.add(line);
            }
        }

        // Process the last section if exists
        if (!currentSection.isEmpty()) {
            result.addAll(processSection(currentSection));
        }

        return result;
    }

    /**
     * The first line is the header and is passed through unchanged. It needs at least two ';'
     * fields, or indexing fails.
     */
    private static List<String> processSection(List<String> section) {
        List<String> result = new ArrayList<>();
        String header = section.get(0);
        result.add(header);

        // Extract time from header (second ';'-separated field, HH:MM:SS)
        String[] headerParts = header.split(";");
        String datePart = headerParts[0].trim();
        String timePart = headerParts[1].trim();

        long totalMinutes = parseTotalMinutes(timePart);

        // Process tasks
        List<String> tasks = section.subList(1, section.size());
        // Identical task lines collapse into one map key. The key's minutes are split across the
        // copies, so the section total still matches the header time.
        Map<String, Integer> taskWeights = calculateTaskWeights(tasks);
        Map<String, Long> timeDistribution = distributeTimeAcrossTasks(taskWeights, totalMinutes);
        Map<String, Integer> copiesLeft = new HashMap<>();
        for (String task : tasks) {
            copiesLeft.merge(task, 1, Integer::sum);
        }

        for (String task : tasks) {
            int left = copiesLeft.merge(task, -1, Integer::sum) + 1;
            long share = timeDistribution.get(task);
            long assignedMinutes = share / left;
            timeDistribution.put(task, share - assignedMinutes);
            String timeStr = formatMinutesAsHHMM(assignedMinutes);
            double usdValue = assignedMinutes / 60.0 * USD_RATE;
            // %.2f uses the default locale, so the decimal separator may be a comma.
            String taskEntry = String.format("%s ; %s ; %.2f", task, timeStr, usdValue);
            result.add(taskEntry);
        }

        return result;
    }

    /**
     * Expects exactly "H:M:S" with numeric parts. Hours may exceed 23. For example, "07:45:50"
     * gives 465 because the 50 seconds round down to zero.
     */
    private static long parseTotalMinutes(String timeStr) {
        String[] parts = timeStr.split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        int seconds = Integer.parseInt(parts[2]);

        // Whole minutes; leftover seconds are dropped
        return hours * 60L + minutes + seconds / 60L;
    }

    private static Map<String, Integer> calculateTaskWeights(List<String> tasks) {
        Map<String, Integer> weights = new HashMap<>();
        for (String task : tasks) {
            int weight = 1; // base weight
            // Matching is case-sensitive substring search. The first matching tier wins, so a line
            // containing both "Fixed" and "Created" weighs 4.
            if (task.contains("Implemented") || task.contains("Developed") || task.contains("Created")) {
                weight = 4; // more weight for more significant tasks
            } else if (task.contains("Fixed") || task.contains("Added")) {
                weight = 2;
            }
            weights.put(task, weight);
        }
        return weights;
    }

    private static Map<String, Long> distributeTimeAcrossTasks3(Map<String, Integer> weights, long totalMinutes) {
        Map<String, Long> result = new LinkedHashMap<>();
        Random random = new Random();
        int totalWeight = weights.values().stream().mapToInt(Integer::intValue).sum();

        // Assign base time based on weights with +/-15min variation
        List<String> shuffledTasks = new ArrayList<>(weights.keySet());
        Collections.shuffle(shuffledTasks, random);

        long remainingMinutes = totalMinutes;
        for (int i = 0; i < shuffledTasks.size(); i++) {
            String task = shuffledTasks.get(i);
            long baseMinutes = Math.round((weights.get(task) / (double)totalWeight) * totalMinutes);

            // Add small random variation (+/-15 minutes), at least 30 minutes
            long variation = (long)(random.nextDouble() * 30) - 15;
            long assignedMinutes = Math.max(baseMinutes + variation, MINUTES_INCREMENT);

            // Last task gets any remaining minutes
            if (i == shuffledTasks.size() - 1) {
                assignedMinutes = remainingMinutes;
            }

            result.put(task, assignedMinutes);
            remainingMinutes -= assignedMinutes;
        }

        return result;
    }

    private static Map<String, Long> distributeTimeAcrossTasks2(Map<String, Integer> weights, long totalMinutes) {
        Map<String, Long> result = new LinkedHashMap<>();
        int totalWeight = weights.values().stream().mapToInt(Integer::intValue).sum();

        // First pass: assign base time based on weights
        long remainingMinutes = totalMinutes;
        Iterator<Map.Entry<String, Integer>> iterator = weights.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String task = entry.getKey();
            int weight = entry.getValue();

            // Calculate proportional time and round to nearest 30
            long assignedMinutes = Math.round((weight / (double)totalWeight) * totalMinutes / MINUTES_INCREMENT) * MINUTES_INCREMENT;
            result.put(task, assignedMinutes);
            remainingMinutes -= assignedMinutes;
        }

        // Distribute any remaining minutes to the last task
        String lastTask = new ArrayList<>(result.keySet()).get(result.size() - 1);
        result.put(lastTask, result.get(lastTask) + remainingMinutes);

        return result;
    }

    /**
     * Weights are not consulted. Only the task names are used.
     */
    private static Map<String, Long> distributeTimeAcrossTasks(Map<String, Integer> weights, long totalMinutes) {
        Map<String, Long> result = new LinkedHashMap<>();
        Random random = new Random();
        List<String> tasks = new ArrayList<>(weights.keySet());
        // The shuffle decides which task becomes last and absorbs the remainder.
        Collections.shuffle(tasks, random); // Randomize order

        long remainingMinutes = totalMinutes;
        int taskCount = tasks.size();

        for (int i = 0; i < taskCount; i++) {
            String task = tasks.get(i);
            long assignedMinutes;

            if (i == taskCount - 1) {
                // Last task gets all remaining time
                assignedMinutes = remainingMinutes;
            } else {
                // Random share of the remaining time, up to an even split
                assignedMinutes = (long)(random.nextDouble() * (remainingMinutes / (taskCount - i)));
                // At least 30 minutes per task, but never more than remains
                assignedMinutes = Math.min(Math.max(assignedMinutes, MINUTES_INCREMENT), remainingMinutes);
            }

            result.put(task, assignedMinutes);
            remainingMinutes -= assignedMinutes;
        }

        return result;
    }

    /**
     * Hours are not wrapped at 24. For example, 1505 minutes gives "25:05".
     */
    private static String formatMinutesAsHHMM(long totalMinutes) {
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        return String.format("%02d:%02d", hours, minutes);
    }
}
