/*
 * Runs LicenseValidator.main on a temporary tree. It checks that .java and .scala files have
 * everything above their package line replaced by the LICENSE lines. A .java file with no package
 * line and a file that is not source must stay exactly as written.
 */
package com.ne.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseValidatorTest {

    @Test
    void replacesHeadersAboveThePackageLineAndLeavesOtherFiles(@TempDir Path dir) throws Exception {
        // Rewritten files use the platform line separator throughout, while untouched files keep
        // their original \n endings.
        final String nl = System.lineSeparator();
        final Path java = Files.writeString(Files.createDirectories(dir.resolve("a/b")).resolve("A.java"),
                "/* old */\n\npackage a.b;\n\nclass A {}\n");
        final Path scala = Files.writeString(dir.resolve("B.scala"), "// old\npackage b\nobject B\n");
        final Path noPackage = Files.writeString(dir.resolve("C.java"), "/* keep */\nclass C {}\n");
        final Path notSource = Files.writeString(dir.resolve("D.txt"), "/* keep */\npackage d;\n");

        LicenseValidator.main(new String[]{dir.toString()});

        final String header = String.join(nl, LicenseValidator.LICENSE) + nl;
        // The blank line between the old comment and the package line goes too, so the header sits
        // directly above the package line.
        assertEquals(header + "package a.b;" + nl + nl + "class A {}" + nl, Files.readString(java));
        assertEquals(header + "package b" + nl + "object B" + nl, Files.readString(scala));
        assertEquals("/* keep */\nclass C {}\n", Files.readString(noPackage));
        assertEquals("/* keep */\npackage d;\n", Files.readString(notSource));
    }
}
