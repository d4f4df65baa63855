/*
 * Drives the ArdoraPaInter activity, in which the player presses the picture zone asked for,
 * through the Proba rule, which opens the applet, presses points and waits on game state. After
 * comeza reaches play state 0, indiceXogo names the zone being asked for. premeZona presses the
 * centre of zone 0, 1 or 2 from CENTRO. The tests cover right and wrong zones, shared group keys,
 * the per-item sound button, the time-out endings, end URLs, page reports and SCORM, with the
 * PaInterScorm subclass turning SCORM on after the parameters are read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraPaInterTest {

    /**
     * Each test instance gets its own rule, so no game or LMS value carries over between tests.
     */
    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class PaInterScorm extends ArdoraPaInter {
        /**
         * The flags are set after the parent reads the file, so they win over the file's values.
         */
        public void cargaParametros() {
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    /**
     * Press points inside zones 0, 1 and 2, as x and y pairs.
     */
    private static final int[][] CENTRO = {{60, 80}, {150, 80}, {255, 100}};

    private ArdoraPaInter comeza(ArdoraPaInter a) {
        proba.abre(a);
        // The start screen is dismissed with a press at (350, 240), followed by a 300 ms pause
        // once play starts.
        proba.preme(a, 350, 240);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    private void premeZona(ArdoraPaInter a, int zona) {
        proba.preme(a, CENTRO[zona][0], CENTRO[zona][1]);
    }

    @Test
    public void eachZoneAskedForShowsItsLabelAndTheLastEndsInSuccess() {
        ArdoraPaInter a = comeza(new ArdoraPaInter());
        int hora = a.horaInicio;
        int primeira = a.indiceXogo;
        premeZona(a, primeira);
        // A right zone marks its item "S" in enXogo and moves horaInicio 10 seconds later.
        assertEquals("S", a.enXogo[primeira]);
        assertEquals(hora + 10, a.horaInicio);
        // indiceXogo always names the zone still asked for, so pressing it until play ends answers
        // every item.
        while (a.modoXogo == 0) {
            premeZona(a, a.indiceXogo);
        }
        assertEquals(2, a.modoXogo);
        // Three items answered with no wrong attempt give 30 points.
        assertEquals(30.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void itemsSharingAGroupKeyAnswerEachOther() {
        ArdoraPaInter a = comeza(new ArdoraPaInter());
        // The test expects this key to make items 0 and 1 answer each other. When item 2 is asked,
        // it is answered first so that the asked item is 0 or 1.
        a.listaDatos[7][1] = "a";
        if (a.indiceXogo == 2) {
            premeZona(a, 2);
        }
        int outra = 1 - a.indiceXogo;
        // For example, if item 0 is asked, then outra is 1. Pressing zone 1 counts no attempt and
        // marks item 1 "S", and item 0 is still the one asked.
        premeZona(a, outra);
        assertEquals(0, a.intentos);
        assertEquals("S", a.enXogo[outra]);
        assertEquals(1 - outra, a.indiceXogo);
    }

    @Test
    public void aWrongZoneShowsTheItemsOwnMessageOrTheGeneralOne() {
        ArdoraPaInter a = comeza(new ArdoraPaInter());
        int pregunta = a.indiceXogo;
        // The next zone round the three is always wrong: if zone 2 is asked, zone 0 is pressed.
        premeZona(a, (pregunta + 1) % 3);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        assertEquals(-2.0, a.puntuacionTotal, 0);
        // Item 0 has its own error message, while the other items fall back to mensaxeErroXeral.
        assertEquals(pregunta == 0 ? "Ese non é o cadrado." : a.mensaxeErroXeral, a.Merro1);
        proba.agarda("back to play", () -> a.modoXogo == 0);
        // A wrong press keeps the same item asked.
        assertEquals(pregunta, a.indiceXogo);
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraPaInter a = comeza(new ArdoraPaInter());
        a.maxIntentos = 0;
        a.esperaMensaxe = 3;
        // With maxIntentos 0, one wrong zone ends the game with a page reload.
        premeZona(a, (a.indiceXogo + 1) % 3);
        proba.agardaJS("recarga()");
        proba.agarda("the end", () -> a.animator == null);
    }

    @Test
    public void anItemWithASoundHasItsReplayButton() {
        ArdoraPaInter a = comeza(new ArdoraPaInter());
        // Right zones are answered until item 0, the item with a sound, is asked.
        while (a.indiceXogo != 0) {
            premeZona(a, a.indiceXogo);
        }
        a.reproducindoAudio = false;
        proba.move(a, a.marxeD + 25, a.altoIma + 20);
        // Hovering the button at (marxeD + 25, altoIma + 20) sets encimaBotonAudio to 1, and
        // pressing it starts the sound again.
        assertEquals(1, a.encimaBotonAudio);
        proba.preme(a, a.marxeD + 25, a.altoIma + 20);
        assertTrue(a.reproducindoAudio);
        premeZona(a, 0);
        // If play goes on after item 0, the next item has no button to hover.
        if (a.modoXogo == 0) {
            proba.move(a, a.marxeD + 25, a.altoIma + 20);
            assertEquals(0, a.encimaBotonAudio);
        }
    }

    private void remataTempo(ArdoraPaInter a, int modo) {
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        // horaInicio is set so that tempoXogo - (dameSegundos() - horaInicio) = 1 second remains.
        // modoTempo picks the ending.
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraPaInter a = proba.abre(new ArdoraPaInter());
        proba.espera(300);
        // The start screen holds state 500 until it is pressed.
        assertEquals(500, a.modoXogo);
        proba.preme(a, 350, 240);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        // Time-out ending 0 gives state 3 and a page reload.
        proba.agarda("time-out", () -> a.modoXogo == 3);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraPaInter a = comeza(new ArdoraPaInter());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // Ending 1 passes through state 4 and restarts the clock, so less than 5 seconds have
        // gone.
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingShowsEveryLabel() {
        ArdoraPaInter a = comeza(new ArdoraPaInter());
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.animator == null);
        assertEquals(5, a.modoXogo);
        // Ending 2 marks the three zones "S", while enXogo[3] stays unmarked.
        for (int i = 0; i < 3; i++) {
            assertEquals("S", a.enXogo[i]);
        }
        assertFalse(a.enXogo[3].equals("S"));
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraPaInter a = comeza(new ArdoraPaInter());
        a.maxIntentos = 0;
        a.esperaMensaxe = 1;
        a.urlIntentos = "fin.html";
        // destinoIntentos 2 opens the attempts URL, resolved against the code base, in _parent.
        a.destinoIntentos = 2;
        premeZona(a, (a.indiceXogo + 1) % 3);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraPaInter a = comeza(new ArdoraPaInter());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        premeZona(a, (a.indiceXogo + 1) % 3);
        // A wrong zone reports score -2, 1 attempt and "erro" to the page, and then "exec".
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraPaInter a = comeza(new PaInterScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        while (a.modoXogo == 0) {
            premeZona(a, a.indiceXogo);
        }
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        // The LMS gets the 30-point total as its raw score.
        assertEquals("30.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "30");
        ArdoraPaInter feita = proba.abre(new PaInterScorm());
        // A stored "completed" status reopens at success state 2 with the stored score, while
        // "failed" with lesson_location "time" reopens at state 3.
        assertEquals(2, feita.modoXogo);
        assertEquals(30.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraPaInter fallada = proba.abre(new PaInterScorm());
        assertEquals(3, fallada.modoXogo);
    }
}
