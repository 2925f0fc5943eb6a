/*
 * Copies the compiled Probe class into a temporary folder and loads it through
 * ChangeAwareClassLoader with a PathClassFinder over that folder. It then moves the file's
 * modification time forward and expects upToDate to turn false.
 */
package com.dc.util.classloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A class loaded from a folder makes the loader out of date once its file changes.
 */
public class ChangeAwareClassLoaderTest {

    /**
     * Probe has no body, because only its class file is needed as something to load.
     */
    public static class Probe {
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void changedClassFileIsNoticed() throws Exception {
        String name = Probe.class.getName();
        File file = new File(tmp.getRoot(), name.replace('.', '/') + ".class");
        file.getParentFile().mkdirs();
        // The class bytes are read from the test classpath, so the folder holds a real class file
        // under its package path.
        try (InputStream in = Probe.class.getResourceAsStream("/" + name.replace('.', '/') + ".class")) {
            Files.copy(in, file.toPath());
        }

        ChangeAwareClassLoader loader = new ChangeAwareClassLoader(new PathClassFinder(tmp.getRoot().getPath()));
        // The loader defined the class itself rather than a parent, which is what lets it track
        // the file.
        assertSame(loader, loader.loadClass(name).getClassLoader());
        assertTrue(loader.upToDate());

        // Only the timestamp moves, 10 seconds ahead, while the bytes stay the same.
        file.setLastModified(file.lastModified() + 10000);
        assertFalse(loader.upToDate());
    }
}
