/*
 * Defines the package's C2D_MESSAGE permission name as a constant.
 */
package www.event.org.pubgeventgame;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "www.event.org.pubgeventgame.permission.C2D_MESSAGE";
  }
}
