/*
 * Tests ArdoraCorrPal, a text whose marked words are clicked and retyped in a JTextField and then
 * judged with a check button. Helpers find a word's index in palabras and turn its line into a y
 * coordinate. To correct a word, they select the field's text, type over it, and click away so the
 * activity stores it. Subclasses change the parameters after loading: all words editable, SCORM
 * settings, or a text with one 60-letter word.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraCorrPalTest {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with every word editable. */
    public static class CorrPalTodas extends ArdoraCorrPal {
        /**
         * editarTodas is set after loading, so every word opens a field, not just the marked ones.
         */
        public void cargaParametros() {
            super.cargaParametros();
            editarTodas = true;
        }
    }

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class CorrPalScorm extends ArdoraCorrPal {
        public void cargaParametros() {
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    /** A text whose first line holds one word, as the next word is too wide to join it. */
    public static class CorrPalPalabraSoa extends ArdoraCorrPal {
        public void cargaParametros() {
            super.cargaParametros();
            // A short word followed by one of 60 letters, which the test expects to be too wide to
            // share the first line.
            textoPlano = "Un " + "m".repeat(60) + " fin.";
        }
    }

    private ArdoraCorrPal comeza(ArdoraCorrPal a) {
        proba.abre(a);
        proba.preme(a, 300, 250);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    /**
     * Returns the first index holding the word. The loop has no upper bound, so the word must be
     * present, or indexing past palabras throws.
     */
    private int ondeEsta(ArdoraCorrPal a, String palabra) {
        for (int p = 0; ; p++) {
            if (a.palabras[p].equals(palabra)) {
                return p;
            }
        }
    }

    private int y(ArdoraCorrPal a, int p) {
        return (a.posYPal[p] - 1) * a.tamaFonteAct + 15 + a.tamaFonteAct / 2;
    }

    /** Clicks the word, types its new text over it and clicks away to store it. */
    private void corrixe(ArdoraCorrPal a, String palabra, String nova) {
        int p = ondeEsta(a, palabra);
        proba.preme(a, a.posXPal[p] + 3, y(a, p));
        JTextField campo = (JTextField) a.getContentPane().getComponent(0);
        assertTrue(campo.isVisible());
        assertEquals(palabra, campo.getText());
        // Selecting everything first makes the typed text replace the word instead of joining it.
        proba.fai(campo::selectAll);
        proba.teclea(campo, nova);
        // The click off the field is what stores the text in palabras.
        proba.preme(a, 300, 250);
        assertEquals(nova, a.palabras[p]);
    }

    private void comproba(ArdoraCorrPal a) {
        // Unlike the other activities, the check button sits relative to botonsFila1Y.
        proba.preme(a, a.marxeD + 40, a.botonsFila1Y + 30);
    }

    @Test
    public void correctedWordsPassTheCheckIgnoringCaseAndEndInSuccess() {
        ArdoraCorrPal a = comeza(new ArdoraCorrPal());
        int p = ondeEsta(a, "pelicula");
        // Only moving the pointer over a word must set encimaPal to that word.
        proba.move(a, a.posXPal[p] + 3, y(a, p));
        assertEquals(p, a.encimaPal);
        // AO passes for ao because the check ignores case.
        corrixe(a, "o", "AO");
        corrixe(a, "pelicula", "película");
        comproba(a);
        assertEquals(2, a.modoXogo);
        assertEquals(10.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test(timeout = 20000)
    public void aLineOfOneWordIsLaidOutWithoutJustifying() {
        ArdoraCorrPal a = comeza(new CorrPalPalabraSoa());
        assertEquals(1, a.posYPal[0]);
        assertEquals(0, a.posXPal[0]);
        assertEquals(2, a.posYPal[1]);
    }

    @Test
    public void onlyTheMarkedWordsOpenUnlessAllAreEditable() {
        ArdoraCorrPal a = comeza(new ArdoraCorrPal());
        int p = ondeEsta(a, "cine");
        proba.preme(a, a.posXPal[p] + 3, y(a, p));
        // cine is not marked, so no field opens (escribindoTexto 0).
        assertEquals(0, a.escribindoTexto);
        ArdoraCorrPal todas = comeza(new CorrPalTodas());
        // Reuses p from the first activity, which holds because both read the same text.
        proba.preme(todas, todas.posXPal[p] + 3, y(todas, p));
        assertEquals(1, todas.escribindoTexto);
    }

    @Test
    public void aWrongCheckShowsTheErrorAndCountsAnAttempt() {
        ArdoraCorrPal a = comeza(new ArdoraCorrPal());
        // Only o is corrected and pelicula is left wrong, so the check fails.
        corrixe(a, "o", "ao");
        comproba(a);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        assertEquals(-2.0, a.puntuacionTotal, 0);
        proba.agarda("back to play", () -> a.modoXogo == 0);
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraCorrPal a = comeza(new ArdoraCorrPal());
        a.maxIntentos = 0;
        // This activity's wait is the field espera, while the time tests set esperaMensaxe.
        a.espera = 3;
        // Checking the untouched text is wrong, and with a limit of 0 that ends the game.
        comproba(a);
        proba.agardaJS("recarga()");
        proba.agarda("the end", () -> a.animator == null);
    }

    private void remataTempo(ArdoraCorrPal a, int modo) {
        // Gives Proba the seconds left, a setter leaving one second, and the play test.
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraCorrPal a = proba.abre(new ArdoraCorrPal());
        proba.espera(300);
        assertEquals(500, a.modoXogo);
        proba.preme(a, 300, 250);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        proba.agarda("time-out", () -> a.modoXogo == 3);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraCorrPal a = comeza(new ArdoraCorrPal());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingShowsTheCorrectedText() {
        ArdoraCorrPal a = comeza(new ArdoraCorrPal());
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.animator == null);
        assertEquals(5, a.modoXogo);
        // The solution writes the corrected words at 2 and 7 and hides the field.
        assertEquals("ao", a.palabras[2]);
        assertEquals("película", a.palabras[7]);
        assertFalse(a.getContentPane().getComponent(0).isVisible());
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraCorrPal a = comeza(new ArdoraCorrPal());
        a.maxIntentos = 0;
        a.espera = 1;
        a.urlIntentos = "fin.html";
        // destinoIntentos 2 opens the page in _parent.
        a.destinoIntentos = 2;
        comproba(a);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraCorrPal a = comeza(new ArdoraCorrPal());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        comproba(a);
        // A check of the untouched text reports -2 points and one attempt.
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraCorrPal a = comeza(new CorrPalScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        corrixe(a, "o", "ao");
        corrixe(a, "pelicula", "película");
        comproba(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        assertEquals("10.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        // A stored completed lesson reopens at success (2) with score 10. Failed with location
        // time reopens at the time-out (3).
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "10");
        ArdoraCorrPal feita = proba.abre(new CorrPalScorm());
        assertEquals(2, feita.modoXogo);
        assertEquals(10.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraCorrPal fallada = proba.abre(new CorrPalScorm());
        assertEquals(3, fallada.modoXogo);
    }
}
