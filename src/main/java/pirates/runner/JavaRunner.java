/*
 * Compiles a bot's Java source at startup, loads bots.MyBot from the compiled output and drives it
 * through a line-based JSON protocol on standard input. The constructor compiles either a single
 * file, taken as in-memory source named MyBot, or every .java file under a directory into a fresh
 * temp directory, then instantiates the class as a PirateBot. run then reads one JSON message per
 * line: a setup message builds the game, and each later turn message updates it, calls the bot and
 * finishes the turn.
 */
package pirates.runner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import pirates.game.PirateBot;

public class JavaRunner {
    /**
     * Set only when compilation and loading succeed; run calls doTurn on it for every turn
     * message.
     */
    private PirateBot bot = null;

    /**
     * Throws if compilation fails or bots.MyBot cannot be loaded, cast or instantiated; the
     * finally block closes the file manager whether or not that happens.
     */
    public JavaRunner(File file) throws Exception {

        File temp_directory = createTempDirectory();
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager fileManager = null;
        try {
            fileManager = compiler.getStandardFileManager(null, null, null);
            // Compiled classes go to the fresh temp directory, which later becomes the search root
            // of the class loader.
            fileManager.setLocation(StandardLocation.CLASS_OUTPUT,
                    Arrays.asList(temp_directory));
            Iterable<? extends JavaFileObject> files = getJavaSourceFiles(file,
                    fileManager);
            // The null writer, diagnostic listener, options and class names leave the compiler's
            // default output and settings in place.
            JavaCompiler.CompilationTask task = compiler.getTask(null,
                    fileManager, null, null, null, files);
            Boolean success = task.call();
            if (success) {
                ClassLoader classLoader = JavaRunner.class.getClassLoader();

                // With this class's loader as parent, the bot's classes resolve PirateBot and the
                // game types from the runner's own classpath.
                URLClassLoader urlcl = new URLClassLoader(new URL[] { temp_directory.toURI().toURL() }, classLoader);
                // The entry class must be MyBot in package bots, whatever the layout of the source
                // files.
                Class<?> loadedClass = urlcl.loadClass("bots.MyBot");
                // MyBot needs an accessible no-argument constructor and must implement PirateBot,
                // or this line throws.
                this.bot = (PirateBot) loadedClass.newInstance();
            } else {
                throw new Exception("Failed compiling bot code");
            }
        } finally {
            if (fileManager != null) {
                fileManager.close();
            }
        }
    }

    // In-memory source file, used when the bot is given as a single file
    class JavaSourceFromString extends SimpleJavaFileObject {
        final String code;

        JavaSourceFromString(String name, String code) {
            super(URI.create("string:///" + name.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
            this.code = code;
        }

        /**
         * The whole source is returned at once, and it is already text, so the encoding flag has
         * no effect.
         */
        @Override
        public CharSequence getCharContent(boolean ignoreEncodingErrors) {
            return code;
        }
    }

    /**
     * A plain file is read as one source named MyBot; a directory contributes every .java file
     * found anywhere beneath it.
     */
    private Iterable<? extends JavaFileObject> getJavaSourceFiles(File file, StandardJavaFileManager sfm)
            throws IOException {
        if (!file.isDirectory()) {
            String code = readFile(file);
            return Arrays.asList(new JavaSourceFromString("MyBot", code));
        }
        List<File> result = getFilesRecursive(file, new ArrayList<File>());
        return sfm.getJavaFileObjects(result.toArray(new File[result.size()]));
    }

    /**
     * Walks depth first, appending .java files to the caller's list and returning that same list;
     * other files are skipped.
     */
    private static List<File> getFilesRecursive(File parent, List<File> result) {
        for (File file : parent.listFiles()) {
            if (file.isDirectory())
                getFilesRecursive(file, result);
            else if (file.getName().endsWith(".java")) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Each line must be a JSON object with type and data keys, and the type is matched without
     * regard to case. A setup message must arrive before any turn, since turn handling uses the
     * game that setup creates.
     */
    public void run() {
        BufferedReader reader = null;
        PirateGameImpl game = null;
        try {
            reader = new BufferedReader(new InputStreamReader(System.in));
            JSONObject incoming_data = null;
            String line = null;
            String type;
            // The loop ends at end of input or at the first exception, which the catch blocks
            // below report.
            while ((line = reader.readLine()) != null) {
                incoming_data = unformatData(line);
                if (!incoming_data.containsKey("type")) {
                    throw new Exception("Missing type parameter from json dictionary.");
                }
                if (!incoming_data.containsKey("data")) {
                    throw new Exception("Missing data parameter from json dictionary.");
                }
                type = (String) incoming_data.get("type");
                if (type.toLowerCase().equals("setup")) {
                    // A later setup message replaces the game object, dropping the earlier state.
                    game = new PirateGameImpl((JSONObject) incoming_data.get("data"));
                } else if (type.toLowerCase().equals("turn")) {
                    game.update((JSONObject) incoming_data.get("data"));
                    // If the game asks for error recovery, an exception from the bot is logged
                    // through game.debug and the turn still finishes; otherwise the exception ends
                    // the whole run.
                    if (game.shouldRecoverErrors()) {
                        try {
                            bot.doTurn(game);
                        } catch (Exception e) {
                            game.debug(String.format("Exception occured during doTurn %s, %s", e.getMessage(),
                                    Arrays.toString(e.getStackTrace())));
                        }
                    } else {
                        this.bot.doTurn(game);
                    }
                } else {
                    throw new Exception("Unrecognized json dictionary type, " + type + ".");
                }
                // Runs after setup messages as well as after turns.
                game.finishTurn();
            }

        } catch (IOException e) {
            e.printStackTrace();
            System.err.flush();
        } catch (ParseException e) {
            e.printStackTrace();
            System.err.flush();
        } catch (Exception e) {
            // Every failure ends processing of further lines; the trace is printed and stderr
            // flushed at once.
            e.printStackTrace();
            System.err.flush();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects the bot path as the first argument; a path that does not exist prints an error and
     * returns without compiling. Errors from compiling, loading or running are printed to stderr
     * with message and stack trace.
     */
    public static void main(String[] args) {
        String botFile = args[0];
        File f = new File(botFile);
        if (!f.exists()) {
            System.err.println(String.format("File [%1$s] not found", botFile));
            return;
        }
        try {
            JavaRunner runner = new JavaRunner(f);
            runner.run();
        } catch (Exception e) {
            System.err.println(String.format(
                    "Failure while running bot from [%1$s]: %2$s, %3$s", botFile, e.getMessage(),
                    Arrays.toString(e.getStackTrace())));
        }
    }

    public static File createTempDirectory() throws IOException {
        // Reserve a unique name as a temp file, then turn it into a directory
        final File temp = File.createTempFile("pirates-dynamic-code", Long.toString(System.nanoTime()));
        if (!(temp.delete())) {
            throw new IOException("Could not delete temp file: "
                    + temp.getAbsolutePath());
        }
        if (!(temp.mkdir())) {
            throw new IOException("Could not create temp directory: "
                    + temp.getAbsolutePath());
        }
        // deleteOnExit removes a directory only if it is empty at exit, so compiled classes left
        // inside keep it on disk.
        temp.deleteOnExit();
        return temp;
    }

    /**
     * Appends the platform line separator after each line, so the result ends with one even when
     * the file does not; the byte length serves only as a starting capacity.
     */
    private static String readFile(File f) throws IOException {
        StringBuilder contents = new StringBuilder((int) f.length());
        Scanner scanner = new Scanner(f);
        String newLine = System.getProperty("line.separator");

        try {
            while (scanner.hasNextLine()) {
                contents.append(scanner.nextLine() + newLine);
            }
            return contents.toString();
        } finally {
            scanner.close();
        }
    }

    /**
     * Malformed text raises ParseException, and valid JSON whose top level is not an object fails
     * the cast.
     */
    private JSONObject unformatData(String data) throws IOException, ParseException {
        return (JSONObject) new JSONParser().parse(data);
    }

    /**
     * Serializes one action with a trailing newline, matching the one-message-per-line format that
     * run reads.
     */
    public static String formatData(JSONObject action) {
        return action.toJSONString() + "\n";
    }

    /**
     * json-simple parses integers as Long, so each element is cast to Long and narrowed with
     * intValue; for example [3, 7] gives an int array of 3 and 7, while a non-integer element
     * fails the cast.
     */
    public static int[] JSONArrayToIntArray(JSONArray array) {
        int[] result = new int[array.size()];
        for (int i = 0; i < array.size(); i++)
            result[i] = ((Long) array.get(i)).intValue();
        return result;
    }
}
