/*
 * Builds a Swing form that renames every regular file in a folder to a base name plus a
 * zero-padded sequence number, keeping each file's extension. The user gives the folder path, the
 * base name, a sort key and a reverse option. Clicking the button checks the folder, disables the
 * inputs and stores the sort key in the static Archivo.metodo before a background thread starts.
 * That thread lists the entries, wraps them as Archivo, sorts them and renames each file in order.
 * Progress goes to the console, the progress bar and the counter through invokeLater, and the
 * inputs are re-enabled on the event thread when the run ends.
 */
package pelririo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class PelriRioView extends FrameView {

    public PelriRioView(SingleFrameApplication app) {
        super(app);
        // The final timer and icon fields must be assigned exactly once in the constructor, so
        // they are set to null here before the form is built.
        messageTimer = null;
        busyIconTimer = null;
        idleIcon = null;

        initComponents();
    }
    
    /**
     * Toggles the four inputs together; the handler disables them for the whole run so the path,
     * name, reverse option and button cannot change while the worker reads them.
     */
    public void ActivarTodo(boolean estado)
    {
        ruta.setEnabled(estado);
        nombre.setEnabled(estado);
        boton.setEnabled(estado);
        inverso.setEnabled(estado);
    }

    /**
     * Appends rather than replaces; invokeLater queues updates in order, so the worker's messages
     * show up in the sequence it sent them, even though it runs off the event thread.
     */
    private void Escribir(String texto)
    {
        SwingUtilities.invokeLater(() -> consola.setText(consola.getText()+texto));
    }

    /**
     * Moves the bar to valor, which the handler keeps between 0 and 50 while scanning and 50 to
     * 100 while renaming; a null cuenta leaves the counter label as it was.
     */
    private void Avanzar(int valor, String cuenta)
    {
        SwingUtilities.invokeLater(() -> {
            progreso.setValue(valor);
            if(cuenta!=null) contador.setText(cuenta);
        });
    }

    /**
     * Returns the zeros needed to pad x to the digit count of maximo, so that the names sort in
     * the same order as the numbers. For example, x=7 and maximo=120 give 0 and 2 divisions, which
     * yields "00" and "007".
     */
    public String Ceros(int x, int maximo)
    {
        int cifras_x=0;
        // Counts how many times the value can be divided by 10 before it drops below 10, which is
        // the digit count minus one; 0 and any negative number give 0.
        while(x/10>0)
        {
            cifras_x++;
            x=x/10;
        }
        int cifras_maximo=0;
        while(maximo/10>0)
        {
            cifras_maximo++;
            maximo=maximo/10;
        }

        String retorno="";
        // If x has as many digits as maximo or more, the difference is zero or negative, and the
        // loop adds nothing.
        for(int i=0; i<(cifras_maximo-cifras_x); i++)
        {
            retorno=retorno+"0";
        }
        return retorno;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings({
        "FieldCanBeLocal",
        "ChainedAssignment"
        })
    private void initComponents() {

        mainPanel = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        ruta = new JTextField();
        nombre = new JTextField();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        consola = new JTextArea();
        boton = new JButton();
        progreso = new JProgressBar();
        contador = new JLabel();
        alfabetico = new JRadioButton();
        modificacion = new JRadioButton();
        dimension = new JRadioButton();
        jLabel5 = new JLabel();
        inverso = new JCheckBox();
        buttonGroup1 = new ButtonGroup();

        mainPanel.setName("mainPanel"); // NOI18N

        // Texts, fonts and colours come from the resource bundle for this view, keyed by component
        // name, so the visible labels are not in this code.
        ResourceMap resourceMap = Application.getInstance(pelririo.PelriRioApp.class).getContext().getResourceMap(PelriRioView.class);
        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        ruta.setText(resourceMap.getString("ruta.text")); // NOI18N
        ruta.setName("ruta"); // NOI18N

        nombre.setText(resourceMap.getString("nombre.text")); // NOI18N
        nombre.setName("nombre"); // NOI18N

        jLabel4.setFont(resourceMap.getFont("jLabel4.font")); // NOI18N
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        jScrollPane1.setName("consola"); // NOI18N

        consola.setColumns(20);
        consola.setEditable(false);
        consola.setRows(5);
        consola.setText(resourceMap.getString("consola.text")); // NOI18N
        consola.setName("consola"); // NOI18N
        consola.setOpaque(false);
        jScrollPane1.setViewportView(consola);

        boton.setText(resourceMap.getString("boton.text")); // NOI18N
        boton.setName("boton"); // NOI18N
        // Clicks are handled through a mouse listener instead of an action listener, which is why
        // the handler checks itself whether the button is enabled.
        boton.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                botonMouseClicked(e);
            }
        });

        progreso.setName("progreso"); // NOI18N

        contador.setHorizontalAlignment(SwingConstants.CENTER);
        contador.setText(resourceMap.getString("contador.text")); // NOI18N
        contador.setName("contador"); // NOI18N

        // The three radio buttons share one group, so exactly one sort key is selected;
        // alphabetical is the default.
        buttonGroup1.add(alfabetico);
        alfabetico.setSelected(true);
        alfabetico.setText(resourceMap.getString("alfabetico.text")); // NOI18N
        alfabetico.setName("alfabetico"); // NOI18N

        buttonGroup1.add(modificacion);
        modificacion.setText(resourceMap.getString("modificacion.text")); // NOI18N
        modificacion.setName("modificacion"); // NOI18N

        buttonGroup1.add(dimension);
        dimension.setText(resourceMap.getString("dimension.text")); // NOI18N
        dimension.setName("dimension"); // NOI18N

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        inverso.setText(resourceMap.getString("inverso.text")); // NOI18N
        inverso.setName("inverso"); // NOI18N

        // Horizontally, a full-width column holds the title, the path and name fields beside their
        // labels, the sort options, the console, and a bottom row of counter, progress bar and
        // button.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jScrollPane1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(contador, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(progreso, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(boton))
                    .addComponent(jLabel1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
                    .addGroup(Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                        .addGroup(mainPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel2)
                            .addComponent(jLabel5))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(mainPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(ruta, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
                            .addComponent(nombre, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addComponent(alfabetico)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(modificacion)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(dimension)
                                .addPreferredGap(ComponentPlacement.RELATED, 153, Short.MAX_VALUE)
                                .addComponent(inverso))))
                    .addComponent(jLabel4, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the same components are stacked from top to bottom, with label rows aligned
        // on their baselines and the console taking any extra height.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(ruta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(nombre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(mainPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(alfabetico)
                    .addComponent(modificacion)
                    .addComponent(dimension)
                    .addComponent(jLabel5)
                    .addComponent(inverso))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(contador, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(boton, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                    .addComponent(progreso, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Installs the built panel as the content of the FrameView's main frame.
        setComponent(mainPanel);
    }// </editor-fold>//GEN-END:initComponents

    private void botonMouseClicked(MouseEvent e) {//GEN-FIRST:event_botonMouseClicked
        // Ignores clicks made while a run is in progress and the inputs are disabled.
        if(!boton.isEnabled()) return;
        File archivo=new File(ruta.getText());
        // Inputs are disabled before validation; the error branch has to re-enable them itself
        // before it returns.
        ActivarTodo(false);
        if(!archivo.isDirectory())
        {
            consola.setText("¡¡Error!!\n\nNo existe la carpeta \""+ruta.getText()+"\"\n\n:_(");
            ActivarTodo(true);
            return;
        }

        // Runs on the event thread, so it can set the text directly; the worker thread later uses
        // Escribir instead.
        consola.setText("Leyendo información del directorio...\n");

        // Maps the selected radio button to the Archivo sort codes: 1 for name, 2 for modification
        // time, 3 for size.
        int metodo=1;
        if(alfabetico.isSelected()) metodo=1;
        if(modificacion.isSelected()) metodo=2;
        if(dimension.isSelected()) metodo=3;

        // The static key must be set before the thread starts, because Arrays.sort inside it calls
        // Archivo.compareTo, which reads this value.
        Archivo.metodo=metodo;
        new Thread(() -> {
            File ficheros[]=archivo.listFiles();
        
            Escribir("Creando lista de archivos...\n");
            Archivo ficheros_con_formato[]=new Archivo[ficheros.length];
            for(int x=0; x<ficheros.length; x++)
            {
                ficheros_con_formato[x]=new Archivo(ficheros[x]);
                // Fills the first half of the bar as entries are wrapped; with 4 entries, x=0
                // gives 50/4=12 and x=3 gives 200/4=50.
                Avanzar((((x+1)*50)/ficheros.length), null);
            }
        
            Escribir("Ordenando archivos...\n");
            Arrays.sort(ficheros_con_formato);
            Escribir("Iniciando el renombrado...\n=============================\n");

            String extension;
            // i counts every sorted entry, including the skipped ones, because continue still runs
            // i++; a directory in third place means no file gets number 3.
            for(int x=0,i=1; x<ficheros_con_formato.length; x++,i++)
            {
                int x2=x;
                if(inverso.isSelected())
                {
                    // With reverse selected, the loop walks the sorted array from the end, so the
                    // last entry gets number 1.
                    x2=ficheros_con_formato.length-1-x2;
                }
            
                if(!ficheros_con_formato[x2].archivo.isFile())
                {
                    Escribir("\n--- Omitiendo \""+ficheros_con_formato[x2].nombre+"\", que no es un archivo.");
                    continue;
                }
                // Only a dot after the first character marks an extension: "a.tar.gz" keeps ".gz",
                // while ".profile" and "readme" get none.
                if(ficheros_con_formato[x2].nombre.lastIndexOf('.')>0)
                    extension=ficheros_con_formato[x2].nombre.substring(ficheros_con_formato[x2].nombre.lastIndexOf('.'));
                else
                    extension="";
                // For base "foto", i=7, 120 entries and ".jpg", this builds "foto_007.jpg"; the
                // padding is based on the count of all entries, not only the files.
                String destino=nombre.getText()+"_"+Ceros(i, ficheros_con_formato.length)+i+extension;
                Escribir("\nCambiando \""+ficheros_con_formato[x2].nombre+"\" a \""+destino+"\"");
                // Fills the second half of the bar; with 4 entries, i=2 gives 50+100/4=75 and the
                // counter reads "2/4".
                Avanzar((50+(i*50)/ficheros_con_formato.length), i+"/"+ficheros_con_formato.length);

                // Both paths are rebuilt from the text field and the bare names, with "/" as the
                // separator, so source and target are in the same folder.
                File movimiento=new File(ruta.getText()+"/"+ficheros_con_formato[x2].nombre);
                File resultado=new File(ruta.getText()+"/"+destino);
                // A target that already exists is reported and left alone, so an existing file is
                // never overwritten.
                if(resultado.exists())
                {
                    Escribir("\n--- Error: el archivo \""+resultado.getName()+"\" ya existe. No se ha cambiado el nombre a \""+movimiento.getName()+"\"");
                }
                else movimiento.renameTo(resultado);

            }

            Escribir("\n\nFin");
            // Re-enabling goes through invokeLater because this line runs on the worker thread and
            // Swing components belong to the event thread.
            SwingUtilities.invokeLater(() -> ActivarTodo(true));
        }).start();
    }//GEN-LAST:event_botonMouseClicked

    /**
     * Created by initComponents. ruta holds the folder path, nombre the base name, inverso the
     * reverse option, and consola, progreso and contador show progress.
     */
    private JButton boton;
    private JLabel contador;
    private JTextField nombre;
    private JTextArea consola;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JPanel mainPanel;
    private JProgressBar progreso;
    private JTextField ruta;
    private JRadioButton alfabetico;
    private JRadioButton modificacion;
    private JRadioButton dimension;
    private JCheckBox inverso;
    private ButtonGroup buttonGroup1;
    private final Timer messageTimer;
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    private final Icon[] busyIcons = new Icon[15];
    private int busyIconIndex = 0;
    private JDialog aboutBox;

}
