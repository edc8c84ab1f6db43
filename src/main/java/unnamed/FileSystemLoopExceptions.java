/*
 * Constructs, without throwing, a FileSystemLoopException naming the file where a directory cycle
 * was found.
 */
package unnamed;

import java.nio.file.FileSystemLoopException;

public abstract class FileSystemLoopExceptions {
    public static FileSystemLoopException newException(String file) {
        return new FileSystemLoopException(file);
    }
}
