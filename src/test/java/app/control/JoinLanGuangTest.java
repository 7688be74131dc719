package app.control;

/** Joining a languang drone, and its telemetry. */
public class JoinLanGuangTest extends JoinDrone {
    public JoinLanGuangTest() {
        super("languang", 3000);
    }
}
