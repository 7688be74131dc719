package app.control;

/** Joining a lihuang drone, and its telemetry. */
public class JoinLiHuangTest extends JoinDrone {
    public JoinLiHuangTest() {
        super("lihuang", 8002);
    }
}
