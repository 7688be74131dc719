package app.control;

/** J2 and J3 with a lihuang drone. */
public class JoinLiHuangTest extends JoinDrone {
    public JoinLiHuangTest() {
        super("lihuang", 8002);
    }
}
