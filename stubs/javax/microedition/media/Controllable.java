// Stands in for the phone's media API (javax.microedition.media): an object that hands out controls.
package javax.microedition.media;

public interface Controllable {
	Control getControl(String controlType);
}
