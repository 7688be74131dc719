package app.control;

/** J2 and J3 with a bite drone. */
public class JoinBiTeTest extends JoinDrone {
    public JoinBiTeTest() {
        super("bite", 6011);
    }
}
