package app.control;

/** Joining a vison drone, and its telemetry. */
public class JoinVisonTest extends JoinDrone {
    public JoinVisonTest() {
        super("vison", 4000);
    }
}
