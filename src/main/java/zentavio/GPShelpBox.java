package zentavio;

/**
 * Help > GPS help: the HelpBox dialog with the texts of GPShelpBox.properties.
 */
public class GPShelpBox extends HelpBox {

    /**
     * HelpBox looks resources up by getClass(), so this picks GPShelpBox.properties.
     */
    public GPShelpBox(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
}
