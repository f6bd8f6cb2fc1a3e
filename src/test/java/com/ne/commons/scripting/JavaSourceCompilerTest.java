/*
 * Checks that JavaSourceCompiler compiles in-memory sources and source files into classes held by
 * the result's own class loader. It checks that OnClassLoadUnloadListener calls the @OnClassLoad
 * and @OnClassUnload static methods of those classes. It also checks that libraries must be on the
 * compiler classpath before code using them compiles. Compile errors surface as
 * IllegalStateException, and name and source arrays of different lengths surface as
 * IllegalArgumentException.
 */
package com.ne.commons.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ne.commons.scripting.classlistener.ClassListener;
import com.ne.commons.scripting.classlistener.OnClassLoadUnloadListener;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaSourceCompilerTest {

    @Test
    void compiledScriptsLoadAndTheListenerRunsTheirMarkedMethods() throws Exception {
        // Names and sources pair by index, and Main calls Greeter, so the two compile together in
        // one call.
        final CompilationResult result = new JavaSourceCompiler().compile(
                new String[]{"scripts.Greeter", "scripts.Main"},
                new String[]{
                        "package scripts; public class Greeter { static String greet(String s) { return \"hi \" + s; } }",
                        "package scripts; import com.ne.commons.scripting.metadata.*;"
                                + " public class Main { public static String log = \"\";"
                                + " @OnClassLoad static void load() { log += Greeter.greet(\"load\"); }"
                                + " @OnClassUnload static void unload() { log += \"/unload\"; } }"});
        assertEquals(2, result.getCompiledClasses().length);
        final Class<?> main = result.getClassLoader().loadClass("scripts.Main");
        // The class is defined by the result's loader, which is also the loader that resolves
        // Greeter for it.
        assertSame(result.getClassLoader(), main.getClassLoader());

        final ClassListener listener = new OnClassLoadUnloadListener();
        // postLoad runs load, which appends "hi load" to the static log field; preUnload then runs
        // unload, which appends "/unload". The field is static, so it is read with get(null).
        listener.postLoad(result.getCompiledClasses());
        assertEquals("hi load", main.getField("log").get(null));
        listener.preUnload(result.getCompiledClasses());
        assertEquals("hi load/unload", main.getField("log").get(null));
    }

    @Test
    void compilesSourceFiles(@TempDir Path dir) throws Exception {
        // FileScript has no package line, so its class name is the bare simple name.
        final Path file = Files.writeString(dir.resolve("FileScript.java"), "public class FileScript { }");
        final CompilationResult result = new JavaSourceCompiler().compile(List.of(file.toFile()));
        assertEquals("FileScript", result.getCompiledClasses()[0].getName());
    }

    @Test
    void librariesGoOnTheCompilerClasspath(@TempDir Path dir) throws Exception {
        final Path lib = Files.createDirectories(dir.resolve("lib"));
        // The system compiler writes Lib.class into lib, which gives a compiled library with no
        // source for the script compiler to use.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", lib.toString(),
                Files.writeString(dir.resolve("Lib.java"), "public class Lib { }").toString());
        final JavaSourceCompiler compiler = new JavaSourceCompiler();
        // Without the library, Lib does not resolve and compile throws; after setLibraires the
        // same source compiles.
        assertThrows(IllegalStateException.class, () -> compiler.compile("UsesLib", "class UsesLib { Lib lib; }"));
        compiler.setLibraires(List.of(lib.toFile()));
        assertEquals("UsesLib", compiler.compile("UsesLib", "class UsesLib { Lib lib; }").getCompiledClasses()[0].getName());
    }

    @Test
    void badSourcesAndMismatchedArraysThrow() {
        final JavaSourceCompiler compiler = new JavaSourceCompiler();
        assertThrows(IllegalStateException.class, () -> compiler.compile("Broken", "public class Broken { int x = ; }"));
        // Two names with one source are rejected before any compiling happens.
        assertThrows(IllegalArgumentException.class, () -> compiler.compile(new String[]{"A", "B"}, new String[]{"class A {}"}));
    }
}
