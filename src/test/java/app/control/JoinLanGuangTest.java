package app.control;

/** J2 and J3 with a languang drone. */
public class JoinLanGuangTest extends JoinDrone {
    public JoinLanGuangTest() {
        super("languang", 3000);
    }
}
