package app.control;

/** Joining a feisha drone, and its telemetry. */
public class JoinFeiShaTest extends JoinDrone {
    public JoinFeiShaTest() {
        super("feisha", 5000);
    }
}
