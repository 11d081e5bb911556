package mitavel.outputredirection;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;

/**
 * A print stream that copies everything written to it both to a text area
 * and to another print stream.
 */
public class OutputRedirection extends PrintStream {

    /**
     * Creates the print stream.
     *
     * @param textArea The text area that receives the text.
     * @param stream The print stream that receives the text too.
     */
    public OutputRedirection(final JTextArea textArea, final PrintStream stream) {

        // Autoflush makes println also flush the wrapped stream.
        super(new OutputStream() {

            @Override
            public void write(int b) {
                // Each write goes to the stream first, then to the text area.
                stream.write(b);
                textArea.append(String.valueOf((char) b));
            }

            @Override
            public void write(byte[] b, int off, int len) {
                stream.write(b, off, len);
                // The bytes are decoded with the platform default charset.
                textArea.append(new String(b, off, len));
            }

            @Override
            public void flush() {
                // Only the stream needs flushing. The text area is updated on every write.
                stream.flush();
            }

        }, true);

    }

}
