package zentavio;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.application.Action;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

/**
 * Help > Help: a read-only, scrolling text with a Close button. Its title and text are the
 * "title" and "helpText" resources of the dialog's own class, so GPShelpBox and ErrorBox show
 * theirs in the same dialog.
 */
public class HelpBox extends JDialog {

    public HelpBox(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        ApplicationContext context = ZentaVioApp.getApplication().getContext();
        // getClass() rather than HelpBox.class, so each subclass shows its own title and text in
        // this one layout.
        ResourceMap resourceMap = context.getResourceMap(getClass());
        setName(getClass().getSimpleName());
        setTitle(resourceMap.getString("title"));
        // 24 rows by 64 columns give the preferred size that pack() uses; wrapping at word
        // boundaries keeps long lines from widening the dialog.
        JTextArea text = new JTextArea(resourceMap.getString("helpText"), 24, 64);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setMargin(new Insets(8, 8, 8, 8));
        // Puts the caret at the start, so the scroll pane opens at the top of the text.
        text.setCaretPosition(0);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        // HelpBox.class because closeHelpBox is declared here; binding the map to this instance
        // makes a subclass close itself.
        addCloseButton(this, context.getActionMap(HelpBox.class, this).get("closeHelpBox"));
    }

    /**
     * Puts a button for the dialog's close action at its bottom, as its default button, and
     * sizes the dialog; the About box uses it too.
     */
    static void addCloseButton(JDialog dialog, javax.swing.Action close) {
        JButton closeButton = new JButton(close);
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter anywhere in the dialog presses the close button.
        dialog.getRootPane().setDefaultButton(closeButton);
        // Packed last, once both the center and the button panel are added.
        dialog.pack();
    }

    @Action
    public void closeHelpBox() {
        dispose();
    }
}
