/*
 * The app's start here: Robolectric stands in for the device. This starts the backend stand-in,
 * opens the app at Login as a new user would and prints the texts of the screen shown; given a
 * sign-in (-Dsignin=mobile:password) it signs in and prints the Dashboard's screen. See README.md.
 */
package standin;

import org.junit.Test;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.AppTest;
import app.misano.recharge.Login.Login;

public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Login login = openLogin();
        System.out.println("== Login\n" + String.join("\n", screen(login)));
        String signin = System.getProperty("signin", "");
        if (signin.contains(":")) {
            String[] parts = signin.split(":", 2);
            Dashboard dashboard = signIn(parts[0], parts[1]);
            System.out.println("== Dashboard\n" + String.join("\n", screen(dashboard)));
        }
    }
}
