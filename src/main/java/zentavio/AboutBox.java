/*
 * Builds the modal About dialog from this class's resource map: a bold title line, then lines for
 * version, vendor and description. Each of those lines joins a label resource with an application
 * resource. It then adds the shared Close button through HelpBox.
 */
package zentavio;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Action;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

/**
 * Help > About: the application's title, version, vendor and description, from its resources.
 */
public class AboutBox extends JDialog {

    public AboutBox(java.awt.Frame parent) {
        super(parent);
        ApplicationContext context = ZentaVioApp.getApplication().getContext();
        ResourceMap resourceMap = context.getResourceMap(AboutBox.class);
        setName("aboutBox");
        setTitle(resourceMap.getString("title"));
        setModal(true);
        setResizable(false);
        // Zero rows lets the grid grow by one row per added label, with 6 pixels between rows.
        JPanel panel = new JPanel(new GridLayout(0, 1, 0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        JLabel title = new JLabel(resourceMap.getString("Application.title"));
        // The title keeps the label's font but is bold and 4 points larger.
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() + 4));
        panel.add(title);
        panel.add(new JLabel(resourceMap.getString("versionLabel.text") + " " + resourceMap.getString("Application.version")));
        panel.add(new JLabel(resourceMap.getString("vendorLabel.text") + " " + resourceMap.getString("Application.vendor")));
        panel.add(new JLabel(resourceMap.getString("Application.description")));
        getContentPane().add(panel, BorderLayout.CENTER);
        // The action is looked up by name, which must match the @Action method below.
        HelpBox.addCloseButton(this, context.getActionMap(AboutBox.class, this).get("closeAboutBox"));
    }

    @Action
    public void closeAboutBox() {
        dispose();
    }
}
