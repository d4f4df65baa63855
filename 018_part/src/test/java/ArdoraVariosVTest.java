/*
 * Tests the linking activity ArdoraVariosV: a box is linked by clicking it and then a box in the
 * next column, a right click drops a box's links, and the check button scores them. The six
 * expected pairs chain countries to capitals in columns 0-1 and capitals to rivers in columns 1-2,
 * so each capital takes part in two links. Boxes are found by their text, so the tests never rely
 * on the order the columns show. Links are read from asociaA and asociaB, and the game's state
 * from modoXogo, through checks, automatic mode, attempt limits, time-outs and SCORM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraVariosVTest {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class VariosVScorm extends ArdoraVariosV {
        public void cargaParametros() {
            super.cargaParametros();
            // Set after super.cargaParametros(), so parametros.cfg cannot turn them back.
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    /**
     * Pairs 0-2 join column 0 to column 1, and pairs 3-5 join column 1 to column 2.
     */
    private static final String[][] PARES = {
        {"Francia", "París"}, {"Italia", "Roma"}, {"Portugal", "Lisboa"},
        {"París", "Sena"}, {"Roma", "Tíber"}, {"Lisboa", "Texo"}};

    private ArdoraVariosV comeza(ArdoraVariosV a) {
        proba.abre(a);
        // The click leaves the start screen; the wait and the pause let play frames draw first.
        proba.preme(a, 300, 250);
        proba.agarda("play", () -> a.modoXogo == 0);
        proba.espera(300);
        return a;
    }

    private String[] columna(ArdoraVariosV a, int c) {
        // Maps column index 0-4 to ColA..ColE.
        return new String[][] {a.ColA, a.ColB, a.ColC, a.ColD, a.ColE}[c];
    }

    private void premeCaixa(ArdoraVariosV a, int c, String texto, boolean dereito) {
        // The text must be in the column, or j is -1 and the position lookup below fails.
        int j = Arrays.asList(columna(a, c)).indexOf(texto);
        // Clicks 5 px inside the box's top-left corner.
        int x = a.posicionsX[c][j] + 5, y = a.posicionsY[c][j] + 5;
        if (dereito) {
            proba.premeDereito(a, x, y);
        } else {
            proba.preme(a, x, y);
        }
    }

    /** Links the pair p: its left text in column c, its right text in column c+1. */
    private void liga(ArdoraVariosV a, int p) {
        // Pair 4 (Roma-Tíber), for example, starts in column 1.
        int c = p < 3 ? 0 : 1;
        premeCaixa(a, c, PARES[p][0], false);
        premeCaixa(a, c + 1, PARES[p][1], false);
    }

    private int ligazons(ArdoraVariosV a) {
        int n = 0;
        for (int i = 0; i < 50; i++) {
            // asociaA[0] holds each link's starting column, or -1 in an unused slot; the count
            // scans 50 slots.
            n += a.asociaA[0][i] > -1 ? 1 : 0;
        }
        return n;
    }

    private void comproba(ArdoraVariosV a) {
        // The check button sits 40 px right of marxeD, 30 px below fondoBoton.
        proba.preme(a, a.marxeD + 40, a.fondoBoton + 30);
    }

    @Test
    public void linkingEveryPairAndCheckingEndsInSuccessAndSummary() {
        ArdoraVariosV a = comeza(new ArdoraVariosV());
        // Compared as sets: the countries fill the first three boxes, in any order.
        assertEquals(new HashSet<>(Arrays.asList("Francia", "Italia", "Portugal")),
                new HashSet<>(Arrays.asList(a.ColA).subList(0, 3)));
        for (int p = 0; p < 6; p++) {
            liga(a, p);
        }
        assertEquals(6, ligazons(a));
        comproba(a);
        assertEquals(2, a.modoXogo);
        assertEquals(10.0, a.puntuacionTotal, 0);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void aRightClickRemovesTheLinksOfABox() {
        ArdoraVariosV a = comeza(new ArdoraVariosV());
        liga(a, 0);
        liga(a, 3);
        assertEquals(2, ligazons(a));
        // París ends both pair 0 and pair 3, so a right click on it removes both links.
        premeCaixa(a, 1, "París", true);
        assertEquals(0, ligazons(a));
    }

    @Test
    public void aWrongCheckCountsAnAttempt() {
        ArdoraVariosV a = comeza(new ArdoraVariosV());
        premeCaixa(a, 0, "Francia", false);
        premeCaixa(a, 1, "Roma", false);
        comproba(a);
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        assertEquals(-2.0, a.puntuacionTotal, 0);
        proba.agarda("back to play", () -> a.modoXogo == 0);
    }

    @Test
    public void automaticCheckingTakesRightLinksWithBonusAndDropsWrongOnes() {
        ArdoraVariosV a = comeza(new ArdoraVariosV());
        a.automatico = true;
        int hora = a.horaInicio;
        liga(a, 0);
        // In automatic mode, a right link moves horaInicio 10 later, which gives ten more seconds.
        assertEquals(hora + 10, a.horaInicio);
        assertEquals(10.0, a.puntuacionTotal, 0);
        premeCaixa(a, 0, "Italia", false);
        premeCaixa(a, 1, "Lisboa", false);
        // A wrong link is judged at once: an attempt is counted and the link dropped, while the
        // right link stays.
        assertEquals(1, a.modoXogo);
        assertEquals(1, a.intentos);
        assertEquals(1, ligazons(a));
        proba.agarda("back to play", () -> a.modoXogo == 0);
        premeCaixa(a, 0, "Italia", false);
        premeCaixa(a, 0, "Portugal", false);
        assertEquals(0, a.modoXogo);
        // Two clicks in one column make no link and no check. The score is 10 minus 2 for the
        // wrong link.
        assertEquals(8.0, a.puntuacionTotal, 0);
        for (int p = 1; p < 6; p++) {
            liga(a, p);
        }
        // The last right link ends the game without the check button.
        assertEquals(2, a.modoXogo);
    }

    @Test
    public void pastTheAttemptsLimitTheGameEnds() {
        ArdoraVariosV a = comeza(new ArdoraVariosV());
        // With a limit of 0, the first check ends the game and reloads the page.
        a.maxIntentos = 0;
        a.esperaMensaxe = 3;
        comproba(a);
        proba.agardaJS("recarga()");
        proba.agarda("the end", () -> a.animator == null);
    }

    private void remataTempo(ArdoraVariosV a, int modo) {
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        // Leaves one second on the clock (tempoXogo minus the time since horaInicio) until play
        // ends.
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoXogo == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraVariosV a = proba.abre(new ArdoraVariosV());
        proba.espera(300);
        assertEquals(500, a.modoXogo);
        proba.preme(a, 300, 250);
        assertEquals(0, a.modoXogo);
        remataTempo(a, 0);
        proba.agarda("time-out", () -> a.animator == null);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraVariosV a = comeza(new ArdoraVariosV());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoXogo == 4);
        proba.agarda("play again", () -> a.modoXogo == 0);
        // Nearly all of tempoXogo remains again, so the clock was restarted.
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingDrawsTheRightLinks() {
        ArdoraVariosV a = comeza(new ArdoraVariosV());
        premeCaixa(a, 0, "Francia", false);
        // The wrong Francia-Roma link is laid before the time-out, to be replaced by the solution.
        premeCaixa(a, 1, "Roma", false);
        remataTempo(a, 2);
        proba.agarda("solution", () -> a.modoXogo == 9);
        assertEquals(6, ligazons(a));
        for (int j = 0; j < 6; j++) {
            // Each end of a link is a column and a row in asociaA or asociaB. The two texts joined
            // must form one of the pairs in PARES.
            String par = columna(a, a.asociaA[0][j])[a.asociaA[1][j]] + "-" + columna(a, a.asociaB[0][j])[a.asociaB[1][j]];
            assertTrue(par, Arrays.stream(PARES).anyMatch(p -> (p[0] + "-" + p[1]).equals(par)));
        }
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraVariosV a = comeza(new ArdoraVariosV());
        a.maxIntentos = 0;
        a.esperaMensaxe = 1;
        a.urlIntentos = "fin.html";
        a.destinoIntentos = 2;
        comproba(a);
        // Target 2 becomes _parent, printed with the code base in front.
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraVariosV a = comeza(new ArdoraVariosV());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        comproba(a);
        proba.agardaJS("actualizaInfoAct(-2,1,\"erro\")");
        // A failed check reports -2 points and 1 attempt as erro, then again as exec.
        proba.agardaJS("actualizaInfoAct(-2,1,\"exec\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraVariosV a = comeza(new VariosVScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        for (int p = 0; p < 6; p++) {
            liga(a, p);
        }
        comproba(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        // The LMS keeps the raw score as the string "10.0".
        assertEquals("10.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "10");
        // Opened without the start click, a completed lesson reopens at success with its score.
        ArdoraVariosV feita = proba.abre(new VariosVScorm());
        assertEquals(2, feita.modoXogo);
        assertEquals(10.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraVariosV fallada = proba.abre(new VariosVScorm());
        // A failed lesson at location "time" reopens at the time-out ending, modoXogo 3.
        assertEquals(3, fallada.modoXogo);
    }
}
