/*
 * Drives the ArdoraPanelE activity, in which each point on a picture is named by typing into its
 * own text field, through the Proba rule. Content-pane components 0 to 15 are the point fields and
 * component 16 is the base that takes the start press. comeza waits until play state 0 and a
 * visible first field, and nomea types a point's name and waits for it to be accepted. The tests
 * cover right and wrong names, field focus and the column layout, the time-out endings, end URLs,
 * page reports and SCORM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraPanelETest {

    /**
     * A new rule per test keeps game state and LMS values apart.
     */
    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class PanelEScorm extends ArdoraPanelE {
        /**
         * Setting the flags after super.cargaParametros stops the file's values from overwriting
         * them.
         */
        public void cargaParametros() {
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    private JTextField campo(ArdoraPanelE a, int k) {
        // The field for point k is content-pane component k, which is cast to JTextField.
        return (JTextField) a.getContentPane().getComponent(k);
    }

    private Component base(ArdoraPanelE a) {
        return a.getContentPane().getComponent(16);
    }

    private ArdoraPanelE comeza(ArdoraPanelE a) {
        proba.abre(a);
        proba.preme(base(a), 100, 100);
        proba.agarda("play", () -> a.modoXogo == 0 && campo(a, 0).isVisible());
        return a;
    }

    private void nomea(ArdoraPanelE a, int k) {
        // The name is typed in lower case, and the test expects it to be accepted anyway. Once
        // accepted, the field is disabled.
        proba.teclea(campo(a, k), a.palabras[k].toLowerCase());
        proba.agarda("named", () -> a.acertadas[k] == "SI" && !campo(a, k).isEnabled());
    }

    @Test
    public void eachRightNameLocksItsFieldAndAllRightEndsInSuccessWithTheFieldsHidden() {
        ArdoraPanelE a = comeza(new ArdoraPanelE());
        // The default data has 4 points.
        assertEquals(4, a.indicePuntos);
        int hora = a.horaInicio;
        proba.teclea(campo(a, 0), "Sur");
        proba.espera(300);
        // A wrong name leaves the point at "NON", and the field is cleared before the right name
        // is typed.
        assertEquals("NON", a.acertadas[0]);
        proba.fai(() -> campo(a, 0).setText(""));
        nomea(a, 0);
        assertFalse(campo(a, 0).isEnabled());
        // Each right name moves horaInicio 10 seconds later.
        assertEquals(hora + 10, a.horaInicio);
        for (int k = 1; k < 4; k++) {
            nomea(a, k);
        }
        proba.agarda("success", () -> a.modoXogo == 2);
        proba.agarda("fields hidden", () -> !campo(a, 0).isVisible() && !campo(a, 3).isVisible());
        // Four named points give 40 points, and success hides all fields.
        assertEquals(40.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void theFocusedPointBlinksAndTheFieldsCanStandInAColumn() {
        ArdoraPanelE a = comeza(new ArdoraPanelE());
        proba.fai(() -> campo(a, 2).requestFocusInWindow());
        // Focusing field 2 makes it the chosen point, and by default the field stands at coorX[2].
        proba.agarda("chosen", () -> a.escollido == 2);
        assertEquals(a.coorX[2], campo(a, 2).getX());
        a.modoMetodo = 2;
        // modoMetodo 2 stacks the fields in a column that starts 10 pixels right of the picture,
        // with each field below the one before.
        proba.agarda("column", () -> campo(a, 2).getX() == a.Ima01.getWidth(null) + 10);
        assertTrue(campo(a, 2).getY() > campo(a, 1).getY());
    }

    private void remataTempo(ArdoraPanelE a, int modo) {
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> {
                    // tempo is set to 1 together with horaInicio so that exactly 1 second of the
                    // clock remains.
                    a.tempo = 1;
                    a.horaInicio = a.dameSegundos() - a.tempoXogo + 1;
                }, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraPanelE a = proba.abre(new ArdoraPanelE());
        proba.espera(300);
        assertEquals(500, a.modoXogo);
        proba.preme(base(a), 100, 100);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        // Time-out ending 0 ends in state 9 with the animator stopped, a page reload and the
        // fields hidden.
        proba.agarda("time-out", () -> a.modoXogo == 9 && a.animator == null);
        proba.agardaJS("recarga()");
        assertFalse(campo(a, 0).isVisible());
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraPanelE a = comeza(new ArdoraPanelE());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // Ending 1 passes through state 4 and restarts the clock, so less than 5 seconds have
        // gone.
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingShowsTheNamesAndHidesAllSixteenFields() {
        ArdoraPanelE a = comeza(new ArdoraPanelE());
        // Points 4 to 15 are added, which takes indicePuntos to its 16-field maximum, before the
        // time runs out.
        for (int k = 4; k < 16; k++) {
            a.palabras[k] = "punto" + k;
            a.acertadas[k] = "NON";
        }
        a.indicePuntos = 16;
        proba.agarda("sixteen fields", () -> campo(a, 15).isVisible());
        remataTempo(a, 2);
        // Ending 2 shows the names in state 5 and then ends in state 9 with every field hidden.
        proba.agarda("names", () -> a.modoXogo == 5);
        proba.agarda("the end", () -> a.modoXogo == 9 && a.animator == null);
        for (int k = 0; k < 16; k++) {
            assertFalse("field " + (k + 1), campo(a, k).isVisible());
        }
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraPanelE a = comeza(new ArdoraPanelE());
        a.urlTempo = "fin.html";
        // Target 2 opens the time-out URL, resolved against the code base, in _parent.
        a.destinoTempo = 2;
        remataTempo(a, 0);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraPanelE a = comeza(new ArdoraPanelE());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        for (int k = 0; k < 4; k++) {
            nomea(a, k);
        }
        // Four right names report score 40, 0 attempts and "ok" to the page.
        proba.agardaJS("actualizaInfoAct(40,0,\"ok\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraPanelE a = comeza(new PanelEScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        for (int k = 0; k < 4; k++) {
            nomea(a, k);
        }
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        // The LMS gets the 40-point total as its raw score.
        assertEquals("40.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "40");
        ArdoraPanelE feita = proba.abre(new PanelEScorm());
        // A stored "completed" status reopens at state 2 with the stored score, while "failed"
        // with lesson_location "time" reopens at state 3.
        assertEquals(2, feita.modoXogo);
        assertEquals(40.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraPanelE fallada = proba.abre(new PanelEScorm());
        assertEquals(3, fallada.modoXogo);
    }
}
