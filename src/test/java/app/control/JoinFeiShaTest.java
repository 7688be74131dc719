package app.control;

/** J2 and J3 with a feisha drone. */
public class JoinFeiShaTest extends JoinDrone {
    public JoinFeiShaTest() {
        super("feisha", 5000);
    }
}
