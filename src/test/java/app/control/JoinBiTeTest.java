/*
 * Runs the shared join test against a bite drone, expecting event 6011.
 */
package app.control;

/** Joining a bite drone, and its telemetry. */
public class JoinBiTeTest extends JoinDrone {
    public JoinBiTeTest() {
        super("bite", 6011);
    }
}
