/*
 * Receives text through a single callback method that takes one string.
 */
package zentavio;

public interface TextCallBack {

    public void notify(String text);
}
