package zentavio;

/**
 * Help > Error codes: the HelpBox dialog with the texts of ErrorBox.properties.
 */
public class ErrorBox extends HelpBox {

    /**
     * HelpBox looks resources up by getClass(), so this picks ErrorBox.properties.
     */
    public ErrorBox(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
}
