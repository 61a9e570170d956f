import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs that the game shows, from another thread, one step a dialog in order:
 * a button's text presses that button, "close" closes the dialog, and "type:" followed by a text
 * types it into the dialog's field and presses OK. The texts of every dialog answered are kept.
 */
class Dialogs extends Thread {
  private final String[] steps;
  final List<List<String>> shown = new ArrayList<>();
  private volatile Throwable failure;

  private Dialogs(String[] steps) {
    this.steps = steps;
    setDaemon(true);
  }

  static Dialogs answer(String... steps) {
    Dialogs dialogs = new Dialogs(steps);
    dialogs.start();
    return dialogs;
  }

  public void run() {
    try {
      for (String step : steps) {
        JDialog dialog = showing();
        Thread.sleep(200); // JOptionPane resets its answer when the dialog has been shown
        List<String> texts = new ArrayList<>();
        collect(dialog, texts);
        shown.add(texts);
        SwingUtilities.invokeAndWait(() -> act(dialog, step));
        while (dialog.isShowing()) Thread.sleep(10);
      }
    } catch (Throwable t) {
      failure = t;
    }
  }

  /** Waits until every step has been taken and returns the texts of the dialogs answered. */
  List<List<String>> done() throws InterruptedException {
    join(20000);
    if (isAlive() || failure != null) throw new AssertionError("dialogs not answered: " + shown, failure);
    return shown;
  }

  private static JDialog showing() throws InterruptedException {
    for (int i = 0; i < 1000; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
      }
      Thread.sleep(10);
    }
    throw new AssertionError("no dialog showing");
  }

  private static void act(JDialog dialog, String step) {
    if (step.equals("close")) {
      dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
      return;
    }
    if (step.startsWith("type:")) {
      find(dialog, TextField.class, null).setText(step.substring(5));
      step = "OK";
    }
    find(dialog, AbstractButton.class, step).doClick();
  }

  private static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k) && (text == null || ((AbstractButton) k).getText().trim().equals(text))) return type.cast(k);
      if (k instanceof Container) {
        T found = find((Container) k, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static void collect(Container c, List<String> texts) {
    for (Component k : c.getComponents()) {
      if (k instanceof JLabel) texts.add(((JLabel) k).getText());
      if (k instanceof Label) texts.add(((Label) k).getText());
      if (k instanceof Container) collect((Container) k, texts);
    }
  }
}
