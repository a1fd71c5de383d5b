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
        ResourceMap resourceMap = context.getResourceMap(getClass());
        setName(getClass().getSimpleName());
        setTitle(resourceMap.getString("title"));
        JTextArea text = new JTextArea(resourceMap.getString("helpText"), 24, 64);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setMargin(new Insets(8, 8, 8, 8));
        text.setCaretPosition(0);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        JButton closeButton = new JButton(context.getActionMap(HelpBox.class, this).get("closeHelpBox"));
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(closeButton);
        pack();
    }

    @Action
    public void closeHelpBox() {
        dispose();
    }
}
