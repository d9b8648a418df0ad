// The start command: runs Big2GameActivity in Robolectric, its host here, and follows a script of
// steps, printing after each one what the screen shows, the open dialog and any toast.
// Steps, one a line: tap X Y | back | press TEXT | type TEXT | wait SECONDS | restart | # comment
package host;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("host.script", args[0]);
		}
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		String script = System.getProperty("host.script");
		List<String> steps = script == null || script.isEmpty() ? Collections.<String>emptyList()
				: Files.readAllLines(Paths.get(script));
		Host host = new Host();
		host.launch();
		System.out.println("== start\n" + host.describe());
		for (String line : steps) {
			String step = line.trim();
			if (step.isEmpty() || step.startsWith("#")) {
				continue;
			}
			String[] words = step.split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			switch (words[0]) {
			case "tap":
				String[] xy = rest.split("\\s+");
				host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				break;
			case "back":
				host.back();
				break;
			case "press":
				host.press(rest);
				break;
			case "type":
				host.type(rest);
				break;
			case "wait":
				host.waitSeconds(Float.parseFloat(rest));
				break;
			case "restart":
				host.restart();
				break;
			default:
				throw new IllegalArgumentException("Unknown step: " + step);
			}
			System.out.println("== " + step + "\n" + host.describe());
		}
	}
}
