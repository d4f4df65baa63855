/*
 * Plays ArdoraAlbum through Proba in each of its four game types by clicking pictures and words,
 * typing into text fields and pressing the check button. It then reads modoXogo, the score,
 * attempts, the recorded output and LMS values. activas lists the used slots and item tells which
 * item is fixed in a slot, so the solvers can use onde to find where the matching word or picture
 * now sits and move it. The static fields of Album choose the type and SCORM before construction.
 * remataTempo forces the time-out endings by leaving one second on the clock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraAlbumTest {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with another game type, or with SCORM on keeping a finished lesson. */
    public static class Album extends ArdoraAlbum {
        /**
         * Static so they can be set before new Album() and read inside cargaParametros. They keep
         * their values between tests, so every test that builds an Album sets both first.
         */
        static int tipo;
        static boolean scorm;

        public void cargaParametros() {
            // Runs super first so tipoAlbum and the SCORM flags override what it set.
            super.cargaParametros();
            tipoAlbum = tipo;
            if (scorm) {
                ActScorm = true;
                facerSiFeitaScorm = false;
                facerSiErroScorm = false;
            }
        }
    }

    /**
     * Opens the applet, clicks 100,100 to leave the start screen, waits for modoXogo 0 and pauses
     * 300 ms.
     */
    private ArdoraAlbum comeza(ArdoraAlbum a) {
        proba.abre(a);
        proba.preme(a, 100, 100);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    private ArdoraAlbum comeza(int tipo, boolean scorm) {
        Album.tipo = tipo;
        Album.scorm = scorm;
        return comeza(new Album());
    }

    private List<Integer> activas(ArdoraAlbum a) {
        // Slots whose celdaActiva is 1, in ascending order. Later helpers pair the k-th active
        // slot with the k-th text field or order position k.
        List<Integer> activas = new ArrayList<>();
        for (int s = 0; s < 8; s++) {
            if (a.celdaActiva[s] == 1) {
                activas.add(s);
            }
        }
        return activas;
    }

    /** The item whose picture (types 0 and 2) or word (type 1) stands fixed in slot s. */
    private int item(ArdoraAlbum a, int s) {
        // Slot 5 reads tableiro[1][1] and slot 6 reads tableiro[2][1].
        return Integer.parseInt(a.tableiro[s % 4][s / 4]);
    }

    private int onde(int[] lugar, int item) {
        // The loop has no bound, so an item missing from lugar ends in
        // ArrayIndexOutOfBoundsException.
        for (int s = 0; ; s++) {
            if (lugar[s] == item) {
                return s;
            }
        }
    }

    private void premeImaxe(ArdoraAlbum a, int s) {
        // Clicks 75,57 in from the slot's picture position; premeTexto uses 75,15 from the word
        // position.
        proba.preme(a, a.posImaxe[0][s] + 75, a.posImaxe[1][s] + 57);
    }

    private void premeTexto(ArdoraAlbum a, int s) {
        proba.preme(a, a.posTexto[0][s] + 75, a.posTexto[1][s] + 15);
    }

    private void comproba(ArdoraAlbum a) {
        // The check button is clicked 40 right of marxeD, at height 280.
        proba.preme(a, a.marxeD + 40, 280);
    }

    /** Moves each word onto its picture (type 0), then checks. */
    private void resolveTipo0(ArdoraAlbum a) {
        for (int s : activas(a)) {
            // t is where the word for slot s's pictured item sits. Clicking word t and then
            // picture s moves the word there; slots already right are skipped.
            int t = onde(a.lugarTexto, item(a, s));
            if (t != s) {
                premeTexto(a, t);
                premeImaxe(a, s);
            }
        }
        comproba(a);
    }

    @Test
    public void wordsMovedOntoTheirPicturesSucceedWithMessageSummaryAndEndAction() {
        ArdoraAlbum a = comeza(new ArdoraAlbum());
        // With the default config, the full solution scores 10 and reaches modoXogo 2 at once.
        assertEquals(4, a.cantos);
        resolveTipo0(a);
        assertEquals(2, a.modoXogo);
        assertEquals(10.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void picturesMovedUnderTheirWordsSucceed() {
        ArdoraAlbum a = comeza(1, false);
        // Type 1 keeps the words fixed and moves pictures: click the picture at t, then the one at
        // s.
        for (int s : activas(a)) {
            int t = onde(a.lugarImaxe, item(a, s));
            if (t != s) {
                premeImaxe(a, t);
                premeImaxe(a, s);
            }
        }
        comproba(a);
        assertEquals(2, a.modoXogo);
    }

    @Test
    public void wordsTypedUnderTheirPicturesSucceedIgnoringCase() {
        ArdoraAlbum a = comeza(2, false);
        List<Integer> activas = activas(a);
        for (int k = 0; k < activas.size(); k++) {
            JTextField campo = (JTextField) a.getContentPane().getComponent(k);
            // Upper case plus a trailing space is still accepted at the check.
            proba.teclea(campo, a.nomes1[item(a, activas.get(k))].toUpperCase() + " ");
        }
        comproba(a);
        assertEquals(2, a.modoXogo);
    }

    @Test
    public void picturesAndWordsPutInOrderSucceed() {
        ArdoraAlbum a = comeza(3, false);
        List<Integer> activas = activas(a);
        for (int k = 0; k < activas.size(); k++) {
            // Type 3 puts both the picture and the word with order number k into the k-th active
            // slot.
            int s = activas.get(k);
            int t = onde(a.lugarImaxe, k);
            if (t != s) {
                premeImaxe(a, t);
                premeImaxe(a, s);
            }
            t = onde(a.lugarTexto, k);
            if (t != s) {
                premeTexto(a, t);
                premeTexto(a, s);
            }
        }
        comproba(a);
        assertEquals(2, a.modoXogo);
    }

    @Test
    public void aWrongCheckShowsTheErrorCountsAnAttemptAndOpensTheErrorUrl() {
        ArdoraAlbum a = comeza(new ArdoraAlbum());
        a.urlErro = "erro.html";
        int s = activas(a).get(0);
        // Picks an item other than slot s's: item 0 takes word 1 and any other item takes word 0,
        // so the check must fail.
        int t = onde(a.lugarTexto, item(a, s) == 0 ? 1 : 0);
        premeTexto(a, t);
        premeImaxe(a, s);
        comproba(a);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        assertEquals(-2.0, a.puntuacionTotal, 0);
        proba.agarda("back to play", () -> a.modoXogo == 0);
        // urlErro opens with the target read from the config, which the output shows as _blank.
        assertTrue(proba.saida().contains("showDocument " + a.getCodeBase() + "erro.html _blank"));
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraAlbum a = comeza(new ArdoraAlbum());
        // maxIntentos 0 makes the first wrong check end the game in modoXogo 19, followed by
        // recarga().
        a.maxIntentos = 0;
        a.esperaMensaxe = 3;
        int s = activas(a).get(0);
        premeTexto(a, onde(a.lugarTexto, item(a, s) == 0 ? 1 : 0));
        premeImaxe(a, s);
        comproba(a);
        proba.agarda("the end", () -> a.modoXogo == 19);
        proba.agardaJS("recarga()");
    }

    private void remataTempo(ArdoraAlbum a, int modo) {
        // Like remataTempo elsewhere but measured on tempoInicial. Example: tempoInicial 90 at
        // dameSegundos() 500 sets horaInicio to 411, leaving 90 - (500 - 411) = 1 second.
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        proba.remataTempo(() -> a.tempoInicial - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoInicial + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraAlbum a = proba.abre(new ArdoraAlbum());
        proba.espera(300);
        assertEquals(500, a.modoXogo);
        proba.preme(a, 100, 100);
        assertEquals(0, a.modoXogo);
        a.urlTempo = "tempo.html";
        // destinoTempo 1 appears as the _self target after the "temp" report.
        a.destinoTempo = 1;
        remataTempo(a, 0);
        proba.agarda("time-out", () -> a.modoXogo == 19);
        proba.agardaJS("actualizaInfoAct(0,0,\"temp\")");
        assertTrue(proba.saida().contains("showDocument " + a.getCodeBase() + "tempo.html _self"));
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraAlbum a = comeza(new ArdoraAlbum());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // The remaining time is back within 5 seconds of tempoInicial, so the clock restarted.
        assertTrue(a.tempoInicial - (a.dameSegundos() - a.horaInicio) > a.tempoInicial - 5);
    }

    @Test
    public void theThirdTimeOutEndingWritesEachWordInItsField() {
        ArdoraAlbum a = comeza(2, false);
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.modoXogo == 9);
        List<Integer> activas = activas(a);
        for (int k = 0; k < activas.size(); k++) {
            JTextField campo = (JTextField) a.getContentPane().getComponent(k);
            // The solution writes the exact nomes1 text into each field, with no case change or
            // added space.
            assertEquals(a.nomes1[item(a, activas.get(k))], campo.getText());
        }
    }

    @Test
    public void theThirdTimeOutEndingPutsPicturesAndWordsInTheCheckedOrder() {
        ArdoraAlbum a = comeza(3, false);
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.modoXogo == 9);
        List<Integer> activas = activas(a);
        for (int k = 0; k < activas.size(); k++) {
            // This is the same arrangement the type 3 solver builds: order number k in both
            // lugarImaxe and lugarTexto of the k-th active slot.
            assertEquals(k, a.lugarImaxe[activas.get(k)]);
            assertEquals(k, a.lugarTexto[activas.get(k)]);
        }
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraAlbum a = comeza(new ArdoraAlbum());
        // iniciaActividade is the first output, before the start "exec" report; success reports
        // 10, 0 attempts and "ok".
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        resolveTipo0(a);
        proba.agardaJS("actualizaInfoAct(10,0,\"ok\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraAlbum a = comeza(0, true);
        assertEquals("incomplete", proba.lms("lesson_status"));
        // The status goes from incomplete to completed, with score.raw 10.0.
        resolveTipo0(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        assertEquals("10.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "7");
        Album.tipo = 0;
        Album.scorm = true;
        ArdoraAlbum feita = proba.abre(new Album());
        // A completed status with score 7 reopens in modoXogo 2. A failed status with location
        // "attempted" reopens with intentos 999 and keeps score 7.
        assertEquals(2, feita.modoXogo);
        assertEquals(7.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "attempted");
        ArdoraAlbum fallada = proba.abre(new Album());
        assertEquals(999, fallada.intentos);
        assertEquals(7.0, fallada.puntuacionTotal, 0);
    }
}
