// Stands in for the phone's media API (javax.microedition.media): a control of a player.
package javax.microedition.media;

public interface Control {
}
