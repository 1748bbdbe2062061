/*
 * Makes the output folder an exact copy of the source folder, minus the left-out files, in two
 * passes. The first pass copies each kept file whose copy differs and records every target path.
 * The second pass deletes every file under the output folder that was not recorded, which removes
 * copies of sources that were deleted or newly left out. Arguments: source folder, output folder,
 * left-out list.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Mirrors the source folder into the folder the compilers read, less the files named in the left-out list.
 * A line of the list is a path under the source folder, then white space and the reason; '#' starts a comment line.
 */
public class SourceSync {
    public static void main(String[] args) throws IOException {
        Path src = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        Set<String> leftOut = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get(args[2]))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Only the first word is kept; the reason after it is ignored.
            leftOut.add(line.split("\\s+", 2)[0]);
        }
        Set<Path> wanted = new HashSet<>();
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Uses '/' separators so the relative path matches list lines on any platform.
                String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
                if (leftOut.contains(rel)) continue;
                Path target = out.resolve(rel);
                wanted.add(target);
                // A copy counts as current when its modification time and size both match.
                // COPY_ATTRIBUTES below carries the time over, so an unchanged file is skipped on
                // the next run.
                if (Files.exists(target) && Files.getLastModifiedTime(target).equals(Files.getLastModifiedTime(f))
                        && Files.size(target) == Files.size(f)) continue;
                Files.createDirectories(target.getParent());
                Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        if (!Files.isDirectory(out)) return;
        try (Stream<Path> files = Files.walk(out)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Only files are deleted; folders left empty stay.
                if (!wanted.contains(f)) Files.delete(f);
            }
        }
    }
}
