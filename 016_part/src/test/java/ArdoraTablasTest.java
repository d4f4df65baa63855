/*
 * Fills an ArdoraTablas table through Proba, then presses the check button and checks the state,
 * the attempts, the score and the reports to the page and to SCORM. premeCela finds a cell from
 * the column widths and the row height. escribe, marca and escolle each press a cell and then use
 * the editor it shows: the text field, the check box or the list of the content pane. enche puts
 * in the expected answers. remataTempo brings the clock to its last second for the three time-out
 * endings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraTablasTest {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class TablasScorm extends ArdoraTablas {
        public void cargaParametros() {
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    private ArdoraTablas comeza(ArdoraTablas a) {
        proba.abre(a);
        // Pressing the start screen moves the applet into play, state 0.
        proba.preme(a, 300, 250);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    private void premeCela(ArdoraTablas a, int c, int r) {
        int x = 0;
        // x becomes the left edge of column c, the sum of the widths of the columns before it.
        for (int k = 0; k < c; k++) {
            x += a.anchoColumnas[k];
        }
        // Every row has the same height, font size plus 20. With widths 100 and 150 and font 14,
        // cell (1, 2) is pressed at x 175, y 85.
        int alto = a.tamaFonteAct + 20;
        proba.preme(a, x + a.anchoColumnas[c] / 2, r * alto + alto / 2);
    }

    private void escribe(ArdoraTablas a, int c, int r, String texto) {
        premeCela(a, c, r);
        // The content pane holds the text field at index 0, the list at 1 and the check box at 2.
        JTextField campo = (JTextField) a.getContentPane().getComponent(0);
        assertTrue(campo.isVisible());
        // Selecting everything first makes the typed text replace what the cell held.
        proba.fai(campo::selectAll);
        proba.teclea(campo, texto);
    }

    private void marca(ArdoraTablas a, int c, int r) {
        premeCela(a, c, r);
        JCheckBox caixa = (JCheckBox) a.getContentPane().getComponent(2);
        assertTrue(caixa.isVisible());
        proba.preme(caixa, 5, 5);
    }

    private void escolle(ArdoraTablas a, int c, int r, String texto) {
        premeCela(a, c, r);
        JComboBox<?> lista = (JComboBox<?>) a.getContentPane().getComponent(1);
        assertTrue(lista.isVisible());
        // Each list cell is expected to offer three choices.
        assertEquals(3, lista.getItemCount());
        proba.fai(() -> lista.setSelectedItem(texto));
    }

    private void comproba(ArdoraTablas a) {
        // The check button's place depends on marxeD and profundidade, and profundidade is read
        // through Proba.
        proba.preme(a, a.marxeD + 40, proba.le(() -> a.profundidade) + 30);
    }

    private void enche(ArdoraTablas a) {
        // LISBOA in capitals is accepted in this cell, whose solution is Lisboa.
        escribe(a, 1, 1, "LISBOA");
        escribe(a, 1, 2, "Paris");
        escolle(a, 1, 3, "Toquio");
        marca(a, 2, 1);
        marca(a, 2, 2);
        // Pressing away from the cells closes the last editor, and the tests then find its value
        // in exercicio.
        proba.preme(a, 300, 250);
    }

    @Test
    public void aTableFilledRightWithTextBoxesAndListsEndsInSuccessAndSummary() {
        ArdoraTablas a = comeza(new ArdoraTablas());
        enche(a);
        // exercicio is indexed by column, then by row. A ticked box is stored as 1 and an unticked
        // one as 0.
        assertEquals("LISBOA", a.exercicio[1][1]);
        assertEquals("1", a.exercicio[2][2]);
        assertEquals("0", a.exercicio[2][3]);
        comproba(a);
        assertEquals(2, a.modoXogo);
        assertEquals(10.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void aWrongCellFailsTheCheckCountingAnAttempt() {
        ArdoraTablas a = comeza(new ArdoraTablas());
        enche(a);
        escribe(a, 1, 2, "Lyon");
        proba.preme(a, 300, 250);
        assertEquals("Lyon", a.exercicio[1][2]);
        comproba(a);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        // One failed check costs 2 points.
        assertEquals(-2.0, a.puntuacionTotal, 0);
        proba.agarda("back to play", () -> a.modoXogo == 0);
    }

    @Test
    public void onlyTheNoCaseTypeAcceptsAnotherCase() {
        ArdoraTablas a = comeza(new ArdoraTablas());
        enche(a);
        // PARIS fails here because this cell is not the kind that ignores case.
        escribe(a, 1, 2, "PARIS");
        proba.preme(a, 300, 250);
        comproba(a);
        assertEquals(1, a.modoXogo);
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraTablas a = comeza(new ArdoraTablas());
        // With a limit of 0, the first check is already past it.
        a.maxIntentos = 0;
        a.esperaMensaxe = 3;
        comproba(a);
        proba.agardaJS("recarga()");
        proba.agarda("the end", () -> a.animator == null);
    }

    private void remataTempo(ArdoraTablas a, int modo) {
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        // Unlike the other applets' helpers, this one leaves tempo alone and only moves horaInicio
        // so that one second remains.
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraTablas a = proba.abre(new ArdoraTablas());
        proba.espera(300);
        assertEquals(500, a.modoXogo);
        proba.preme(a, 300, 250);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        // Time-out ending 0 stops in state 3 with the animation gone.
        proba.agarda("time-out", () -> a.modoXogo == 3 && a.animator == null);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraTablas a = comeza(new ArdoraTablas());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingFillsTheTable() {
        ArdoraTablas a = comeza(new ArdoraTablas());
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.animator == null);
        assertEquals(5, a.modoXogo);
        // The third ending writes the solutions into the table in their stored case.
        assertEquals("Lisboa", a.exercicio[1][1]);
        assertEquals("Toquio", a.exercicio[1][3]);
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraTablas a = comeza(new ArdoraTablas());
        a.maxIntentos = 0;
        a.esperaMensaxe = 1;
        a.urlIntentos = "fin.html";
        // Target 2 is expected to open the page in _parent.
        a.destinoIntentos = 2;
        comproba(a);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraTablas a = comeza(new ArdoraTablas());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        comproba(a);
        // Checking an empty table scores -2 with one attempt, reported as erro and then as exec.
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraTablas a = comeza(new TablasScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        enche(a);
        comproba(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        assertEquals("10.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "10");
        ArdoraTablas feita = proba.abre(new TablasScorm());
        // A completed lesson reopens in the success state with its stored score.
        assertEquals(2, feita.modoXogo);
        assertEquals(10.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraTablas fallada = proba.abre(new TablasScorm());
        // A lesson failed at location time reopens in the time-out state.
        assertEquals(3, fallada.modoXogo);
    }
}
