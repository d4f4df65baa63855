/*
 * Drives an ArdoraPuzzle through Proba, which opens it, presses its mouse, waits on conditions and
 * records what the applet reports to the page and to SCORM. The tests check the puzzle's public
 * fields and that record. comeza starts every test by pressing the start button. premeCela turns a
 * cell number into a press at that cell's centre. resolve uses premeCela to move each piece into
 * its slot, so a finished puzzle is reached whatever the shuffle was. remataTempo brings the clock
 * to its last second so that each time-out ending can be watched.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraPuzzleTest {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class PuzzleScorm extends ArdoraPuzzle {
        public void cargaParametros() {
            // The base reading runs first, so these three values replace whatever the file set.
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    private Component base(ArdoraPuzzle a) {
        // This first child of the content pane is where the board's presses and right clicks are
        // aimed.
        return a.getContentPane().getComponent(0);
    }

    /** Opens the puzzle and presses its start button, which shuffles the pieces. */
    private ArdoraPuzzle comeza(ArdoraPuzzle a) {
        proba.abre(a);
        proba.agarda("start button", () -> a.boton.isShowing());
        // The press is sent straight to the button as an event at (5,5) with the left button.
        proba.enviaEvento(a.boton, new MouseEvent(a.boton, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        assertFalse(a.finalizado);
        assertFalse(a.sorteando);
        return a;
    }

    private void premeCela(ArdoraPuzzle a, int cela) {
        // Cells are numbered down each column: cela / filas is the column and cela % filas is the
        // row. With 2 rows and 100-pixel cells, cell 3 is column 1, row 1, and is pressed at x
        // 150.
        int x = (cela / a.filas) * a.anchoCelda + a.anchoCelda / 2;
        int y = (cela % a.filas) * a.altoCelda + a.altoCelda / 2;
        proba.preme(base(a), x, y);
    }

    /** Lifts the piece that belongs in each slot and drops it there. */
    private void resolve(ArdoraPuzzle a) {
        int celas = a.filas * a.columnas;
        // The outer loop stops as soon as the game reports it is finished, so no press lands on
        // the ending.
        for (int s = 0; s < celas && !a.finalizado; s++) {
            for (int t = 0; t < celas; t++) {
                // The t != s test skips a slot that already holds its own piece, instead of
                // lifting and dropping it in one place.
                if (t != s && a.resposta[t] == s) {
                    premeCela(a, t);
                    // The first press must have lifted a piece before the second press drops it.
                    assertTrue(a.agarra);
                    premeCela(a, s);
                    break;
                }
            }
        }
    }

    @Test
    public void swappingEveryPieceIntoPlaceEndsInSuccessAndSummary() {
        ArdoraPuzzle a = comeza(new ArdoraPuzzle());
        assertEquals(6, a.despiece.length);
        // Lifting a piece and dropping it back on the same cell is expected to count as one
        // attempt.
        premeCela(a, 0);
        premeCela(a, 0);
        assertEquals(1, a.intentos);
        resolve(a);
        assertEquals(2, a.modoXogo);
        assertTrue(a.intentos > 1);
        assertEquals(10.0, a.puntuacionTotal, 0);
        // The end is reached at state 25 once no animation is left.
        proba.agarda("the end", () -> a.modoXogo == 25 && a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void aRightClickShowsTheWholePictureForAWhile() {
        ArdoraPuzzle a = comeza(new ArdoraPuzzle());
        a.esperaMensaxe = 5;
        // A right click is expected to show the whole picture in state 1 until esperaMensaxe runs
        // out, then return to play with nothing held.
        proba.premeDereito(base(a), 20, 20);
        assertEquals(1, a.modoXogo);
        proba.agarda("back to play", () -> a.modoXogo == 0);
        assertFalse(a.agarra);
    }

    private void remataTempo(ArdoraPuzzle a, int modo) {
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        // The first lambda reads the seconds left. The second moves horaInicio so that one second
        // remains. The third tests that play is going on. With tempoInicial 60 and dameSegundos
        // 1000, horaInicio becomes 941, and 60 - (1000 - 941) leaves 1.
        proba.remataTempo(() -> a.tempoInicial - (a.dameSegundos() - a.horaInicio),
                () -> {
                    a.tempo = 1;
                    a.horaInicio = a.dameSegundos() - a.tempoInicial + 1;
                }, () -> a.modoXogo == 0);
    }

    @Test
    public void theTimeOutEndsTheGame() {
        ArdoraPuzzle a = comeza(new ArdoraPuzzle());
        // Mode 0 is expected to end in state 3 and then ask the page to reload.
        remataTempo(a, 0);
        proba.agarda("time-out", () -> a.modoXogo == 3);
        proba.agarda("the end", () -> a.modoXogo == 25 && a.finalizado);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraPuzzle a = comeza(new ArdoraPuzzle());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // The seconds left must be within 5 of a full clock, which shows the time restarted
        // instead of going on.
        assertTrue(a.tempoInicial - (a.dameSegundos() - a.horaInicio) > a.tempoInicial - 5);
    }

    @Test
    public void theThirdTimeOutEndingShowsThePictureThenEnds() {
        ArdoraPuzzle a = comeza(new ArdoraPuzzle());
        remataTempo(a, 2);
        proba.agarda("time-out", () -> a.modoXogo == 5);
        proba.agarda("the end", () -> a.modoXogo == 25 && a.finalizado && a.animator == null);
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraPuzzle a = comeza(new ArdoraPuzzle());
        a.urlTempo = "fin.html";
        a.destinoTempo = 2;
        remataTempo(a, 0);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraPuzzle a = comeza(new ArdoraPuzzle());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.premeDereito(base(a), 20, 20);
        // The right click is reported as an error, and then play resumes.
        proba.agardaJS("actualizaInfoAct(0,0,\"erro\")");
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        resolve(a);
        proba.agarda("ok", () -> proba.saida().contains(",\"ok\")"));
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraPuzzle a = comeza(new PuzzleScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        resolve(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        assertEquals("10.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        // These values are set before the applet opens, so it starts from a finished lesson.
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "10");
        ArdoraPuzzle feita = proba.abre(new PuzzleScorm());
        // Either state is accepted because the ending may already have reached 25 when this line
        // runs.
        assertTrue(feita.modoXogo == 2 || feita.modoXogo == 25);
        assertEquals(10.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        // A lesson failed at location time is expected to come back as the time-out ending, with
        // its score reported.
        proba.lms("lesson_location", "time");
        ArdoraPuzzle fallada = proba.abre(new PuzzleScorm());
        assertTrue(fallada.modoXogo == 3 || fallada.modoXogo == 25);
        assertTrue(proba.saida().contains("JS actualizaInfoAct(10,0,\"temp\")"));
    }
}
