package app.control;

/** J2 and J3 with a vison drone. */
public class JoinVisonTest extends JoinDrone {
    public JoinVisonTest() {
        super("vison", 4000);
    }
}
