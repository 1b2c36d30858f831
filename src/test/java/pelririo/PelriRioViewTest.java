/*
 * Drives the running application through its Swing window and checks what happens to real folders.
 * The window is launched once for the whole class, and every test shares it. All Swing access goes
 * through enEdt, which runs the work on the event dispatch thread and waits for it to finish.
 * renombrar fills the form and clicks in a single task, then polls until the button is enabled
 * again. Each test builds its files in a TemporaryFolder and compares them through contenido as
 * sorted name=content strings.
 */
package pelririo;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the application once, as PelriRioApp.main starts it, and uses its window as a user does.
 */
public class PelriRioViewTest {

    /**
     * The window is shared by every test, so each test must set every form field itself rather
     * than rely on what the previous test left.
     */
    private static JFrame ventana;
    /**
     * Set by renombrar to whether the button was already disabled right after the click, before
     * any later event could run.
     */
    private static boolean ocupadoTrasClic;

    @Rule public TemporaryFolder temporal = new TemporaryFolder();

    @BeforeClass public static void arrancar() throws Exception {
        PelriRioApp.main(new String[0]);
        // An empty task waits until the event queue has worked through whatever main posted before
        // it, so getMainFrame is read after that.
        SwingUtilities.invokeAndWait(() -> { });
        ventana = PelriRioApp.getApplication().getMainFrame();
        // Polls for up to 100 × 100 ms, about 10 s, before the assertion fails.
        for (int i = 0; i < 100 && !ventana.isShowing(); i++) Thread.sleep(100);
        assertTrue(ventana.isShowing());
    }

    /**
     * Searches depth-first and returns the first component matching both name and type, or null if
     * none matches. A component is tested itself before its children are searched.
     */
    private static <T> T buscar(Container c, String nombre, Class<T> tipo) {
        for (Component hijo : c.getComponents()) {
            if (nombre.equals(hijo.getName()) && tipo.isInstance(hijo)) return tipo.cast(hijo);
            if (hijo instanceof Container) {
                T encontrado = buscar((Container) hijo, nombre, tipo);
                if (encontrado != null) return encontrado;
            }
        }
        return null;
    }

    private static <T> T enEdt(Callable<T> accion) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // Checked exceptions are wrapped so the Runnable can throw them, and invokeAndWait
            // then reports them as an InvocationTargetException.
            try { r.set(accion.call()); } catch (Exception e) { throw new RuntimeException(e); }
        });
        return r.get();
    }

    /** Fills the form, picks the order, clicks the button and waits for the end; returns the console's text. */
    private static String renombrar(File carpeta, String nombre, String orden, boolean inverso) throws Exception {
        AbstractButton boton = enEdt(() -> buscar(ventana, "boton", AbstractButton.class));
        // Filling, clicking and reading the enabled state share one EDT task, so the state read is
        // the one the click's own handling left behind.
        ocupadoTrasClic = enEdt(() -> {
            buscar(ventana, "ruta", JTextField.class).setText(carpeta.getPath());
            buscar(ventana, "nombre", JTextField.class).setText(nombre);
            buscar(ventana, orden, AbstractButton.class).setSelected(true);
            buscar(ventana, "inverso", AbstractButton.class).setSelected(inverso);
            boton.dispatchEvent(new MouseEvent(boton, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return !boton.isEnabled();
        });
        // Waits up to 500 × 10 ms for the button to come back. If it never does, the console is
        // read anyway.
        for (int i = 0; i < 500 && !enEdt(boton::isEnabled); i++) Thread.sleep(10);
        return enEdt(() -> buscar(ventana, "consola", JTextArea.class).getText());
    }

    private File archivo(File carpeta, String nombre, String contenido, long fecha) throws Exception {
        File f = new File(carpeta, nombre);
        Files.writeString(f.toPath(), contenido);
        f.setLastModified(fecha);
        return f;
    }

    /**
     * Directories are listed by bare name. String order is case-sensitive, so "Carpeta" sorts
     * before the lowercase "viaje_…" names.
     */
    private static String[] contenido(File carpeta) throws Exception {
        String[] nombres = carpeta.list();
        Arrays.sort(nombres);
        for (int i = 0; i < nombres.length; i++) {
            File f = new File(carpeta, nombres[i]);
            if (f.isFile()) nombres[i] += "=" + Files.readString(f.toPath());
        }
        return nombres;
    }

    @Test public void arranqueMuestraLosTextos() throws Exception {
        assertEquals("PelriRio", enEdt(ventana::getTitle));
        for (String nombre : new String[] {"jLabel1", "jLabel2", "jLabel3", "jLabel4", "jLabel5"})
            assertFalse(nombre, enEdt(() -> buscar(ventana, nombre, JLabel.class).getText()).isEmpty());
        for (String nombre : new String[] {"alfabetico", "modificacion", "dimension", "inverso", "boton"})
            assertFalse(nombre, enEdt(() -> buscar(ventana, nombre, AbstractButton.class).getText()).isEmpty());
    }

    @Test public void renombraEnOrdenAlfabeticoConCeros() throws Exception {
        File carpeta = temporal.newFolder("fotos");
        String[] nombres = {"a.jpg", "B.png", "c.txt", "D.jpeg", "e.txt", "F.txt", "g.txt", "Hojas", "i.txt", "J.txt"};
        for (String n : nombres) archivo(carpeta, n, n, 1000000000000L);
        new File(carpeta, "Carpeta").mkdir();

        String consola = renombrar(carpeta, "viaje", "alfabetico", false);

        // The subfolder sorts between c.txt and D.jpeg and uses up number 04 without being
        // renamed. Eleven entries give two-digit numbers, and "Hojas", which has no extension,
        // becomes plain viaje_09.
        assertArrayEquals(new String[] {"Carpeta", "viaje_01.jpg=a.jpg", "viaje_02.png=B.png", "viaje_03.txt=c.txt",
                "viaje_05.jpeg=D.jpeg", "viaje_06.txt=e.txt", "viaje_07.txt=F.txt", "viaje_08.txt=g.txt",
                "viaje_09=Hojas", "viaje_10.txt=i.txt", "viaje_11.txt=J.txt"}, contenido(carpeta));
        assertTrue(consola, consola.contains("Omitiendo \"Carpeta\""));
        assertTrue(consola, consola.endsWith("Fin"));
        assertTrue("the click returns while the renaming runs", ocupadoTrasClic);
        // The counter counts every entry, the skipped folder included.
        assertEquals("11/11", enEdt(() -> buscar(ventana, "contador", JLabel.class).getText()));
    }

    @Test public void ordenPorTamanoInversoYPorFecha() throws Exception {
        File carpeta = temporal.newFolder("tamano");
        archivo(carpeta, "a.txt", "22", 3000000000000L);
        archivo(carpeta, "b.txt", "333", 1000000000000L);
        archivo(carpeta, "c.txt", "1", 2000000000000L);
        renombrar(carpeta, "t", "dimension", true);
        // With sizes of 3, 2 and 1 bytes in reverse order, the 333 file comes first. Only three
        // entries, so the numbers have no padding.
        assertArrayEquals(new String[] {"t_1.txt=333", "t_2.txt=22", "t_3.txt=1"}, contenido(carpeta));

        renombrar(carpeta, "f", "modificacion", false);
        // The second pass sorts by the dates set above, 1e12 < 2e12 < 3e12, so the renames must
        // have kept each file's modification time.
        assertArrayEquals(new String[] {"f_1.txt=333", "f_2.txt=1", "f_3.txt=22"}, contenido(carpeta));
    }

    @Test public void carpetaInexistente() throws Exception {
        File carpeta = temporal.newFolder("vacia");
        archivo(carpeta, "a.txt", "a", 1000000000000L);
        String consola = renombrar(new File(carpeta, "no-existe"), "x", "alfabetico", false);
        assertTrue(consola, consola.contains("No existe la carpeta"));
        assertArrayEquals(new String[] {"a.txt=a"}, contenido(carpeta));
        // After the error, the input fields and the button must be enabled again.
        for (String nombre : new String[] {"ruta", "nombre", "boton"})
            assertTrue(nombre, enEdt(() -> buscar(ventana, nombre, Component.class).isEnabled()));
    }

    @Test public void destinoExistenteNoSeSobrescribe() throws Exception {
        File carpeta = temporal.newFolder("choque");
        archivo(carpeta, "b.txt", "b", 1000000000000L);
        archivo(carpeta, "x_1.txt", "x", 1000000000000L);
        String consola = renombrar(carpeta, "x", "alfabetico", false);
        assertTrue(consola, consola.contains("\"x_1.txt\" ya existe"));
        // b.txt would take x_1.txt, which is occupied, so it is left alone. x_1.txt moves to
        // x_2.txt.
        assertArrayEquals(new String[] {"b.txt=b", "x_2.txt=x"}, contenido(carpeta));
    }

    @Test public void compareToIgualesDaCero() throws Exception {
        Archivo a = new Archivo(archivo(temporal.getRoot(), "a.txt", "12", 1000000000000L));
        Archivo b = new Archivo(archivo(temporal.getRoot(), "b.txt", "34", 1000000000000L));
        for (int metodo = 2; metodo <= 3; metodo++) {
            // metodo is static, so the value set here stays in place for later code that reads it.
            Archivo.metodo = metodo;
            assertEquals(0, a.compareTo(b));
        }
    }
}
