/*
 * Tests ArdoraDictados, where each entry of Dictado is typed into a JTextPane inside the panel
 * that is the content pane's first component. Clicks go to that panel, not to the frame. The tests
 * read modoPantalla: 500 start, 0 play, 1 success, 2 and 3 the time-out endings, and 4 the texts.
 * One helper types the current dictation and waits for indicePalabra to move on. Another reads the
 * colour the document gives a single character.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.Rule;
import org.junit.Test;

public class ArdoraDictadosTest {

    @Rule
    public Proba proba = new Proba();

    /** Reads parametros.cfg with SCORM on and a finished lesson kept as it was. */
    public static class DictadosScorm extends ArdoraDictados {
        public void cargaParametros() {
            super.cargaParametros();
            ActScorm = true;
            facerSiFeitaScorm = false;
            facerSiErroScorm = false;
        }
    }

    private Component base(ArdoraDictados a) {
        return a.getContentPane().getComponent(0);
    }

    private JTextPane area(ArdoraDictados a) {
        // The text pane is the panel's first child, and both casts throw if the layout differs.
        return (JTextPane) ((JPanel) base(a)).getComponent(0);
    }

    private ArdoraDictados comeza(ArdoraDictados a) {
        proba.abre(a);
        // Clicks must reach the panel, since it covers the content pane.
        proba.preme(base(a), 300, 200);
        proba.agarda("play", () -> a.modoPantalla == 0);
        proba.espera(300);
        return a;
    }

    private void dita(ArdoraDictados a) {
        // Keeps the index from before typing, so the wait ends only once this dictation is
        // accepted.
        int antes = a.indicePalabra;
        proba.teclea(area(a), a.Dictado[antes]);
        proba.agarda("next dictation", () -> a.indicePalabra > antes);
    }

    private Color cor(ArdoraDictados a, int i) {
        // Reads the foreground colour stored on the character element at offset i of the document.
        return StyleConstants.getForeground(a.doc.getCharacterElement(i).getAttributes());
    }

    @Test
    public void eachDictationTypedRightMovesOnAndTheLastEndsInSuccess() {
        ArdoraDictados a = comeza(new ArdoraDictados());
        int hora = a.horaInicio;
        // 40,40 lies on the play square.
        proba.preme(base(a), 40, 40);
        dita(a);
        assertEquals(1, a.indicePalabra);
        // An accepted dictation clears the pane, adds 10 points and adds 10 s to horaInicio.
        assertEquals("", area(a).getText());
        assertEquals(10.0, a.puntuacionTotal, 0);
        assertEquals(hora + 10, a.horaInicio);
        dita(a);
        assertEquals(1, a.modoPantalla);
        proba.agarda("the end", () -> a.animator == null);
        assertTrue(a.tempoInicio < 60000);
        proba.agardaJS("avanza()");
    }

    @Test
    public void aClickOnThePlaySquareAfterTheLastDictationPlaysNothing() {
        ArdoraDictados a = comeza(new ArdoraDictados());
        dita(a);
        dita(a);
        proba.preme(base(a), 40, 40);
        proba.agarda("the end", () -> a.animator == null);
        // A second click after the end must not fail, even though no dictation is left.
        proba.preme(base(a), 40, 40);
    }

    @Test
    public void wrongLettersAreColouredAndTextPastTheDictationIsCut() {
        ArdoraDictados a = comeza(new ArdoraDictados());
        // Against O can ladra., offset 4 (m) is wrong and gets colorSeleccion, while offset 3 (a)
        // keeps colorFonte.
        proba.teclea(area(a), "O cam");
        proba.agarda("coloured", () -> a.colorSeleccion.equals(cor(a, 4)));
        assertEquals(a.colorFonte, cor(a, 3));
        // O cam ladra moito has 17 characters and is cut to the dictation's 12, with no advance
        // because m is still wrong.
        proba.teclea(area(a), " ladra moito");
        proba.agarda("cut", () -> area(a).getText().length() == a.Dictado[0].length());
        assertEquals(0, a.indicePalabra);
    }

    private void remataTempo(ArdoraDictados a, int modo) {
        // Both espera and esperaMensaxe are set for this activity.
        a.espera = 3;
        a.esperaMensaxe = 3;
        a.modoTempo = modo;
        proba.remataTempo(() -> a.tempoXogo - (a.dameSegundos() - a.horaInicio),
                () -> a.horaInicio = a.dameSegundos() - a.tempoXogo + 1, () -> a.modoPantalla == 0);
    }

    @Test
    public void theStartScreenWaitsAndTheTimeOutEndsTheGame() {
        ArdoraDictados a = proba.abre(new ArdoraDictados());
        proba.espera(300);
        assertEquals(500, a.modoPantalla);
        proba.preme(base(a), 300, 200);
        assertEquals(0, a.modoPantalla);
        remataTempo(a, 0);
        proba.agarda("time-out", () -> a.modoPantalla == 2);
        proba.agardaJS("recarga()");
    }

    @Test
    public void theSecondTimeOutEndingRestartsTheClock() {
        ArdoraDictados a = comeza(new ArdoraDictados());
        remataTempo(a, 1);
        proba.agarda("time-out", () -> a.modoPantalla == 3);
        proba.agarda("play again", () -> a.modoPantalla == 0);
        assertTrue(a.tempoXogo - (a.dameSegundos() - a.horaInicio) > a.tempoXogo - 5);
    }

    @Test
    public void theThirdTimeOutEndingShowsTheTexts() {
        ArdoraDictados a = comeza(new ArdoraDictados());
        remataTempo(a, 2);
        proba.agarda("texts", () -> a.modoPantalla == 4);
        // The texts screen lists the dictations joined by " / ".
        assertTrue(a.EtempoKO.contains("O can ladra. / A lúa brilla."));
        proba.agardaJS("recarga()");
    }

    @Test
    public void anEndUrlOpensInItsTarget() {
        ArdoraDictados a = comeza(new ArdoraDictados());
        a.urlTempo = "fin.html";
        // destinoTempo 2 opens the page in _parent.
        a.destinoTempo = 2;
        remataTempo(a, 0);
        proba.agarda("end", () -> proba.saida().contains("showDocument " + a.getCodeBase() + "fin.html _parent"));
    }

    @Test
    public void theActivityReportsToThePage() {
        ArdoraDictados a = comeza(new ArdoraDictados());
        assertTrue(proba.saida().startsWith("JS iniciaActividade()"));
        proba.agardaJS("actualizaInfoAct(0,0,\"exec\")");
        dita(a);
        dita(a);
        // Two right dictations report 20 points, no attempts and ok.
        proba.agardaJS("actualizaInfoAct(20,0,\"ok\")");
    }

    @Test
    public void scormGetsTheScoreAndTheCompletedStatus() {
        ArdoraDictados a = comeza(new DictadosScorm());
        assertEquals("incomplete", proba.lms("lesson_status"));
        dita(a);
        dita(a);
        proba.agarda("completed", () -> proba.lms("lesson_status").equals("completed"));
        assertEquals("20.0", proba.lms("score.raw"));
    }

    @Test
    public void aFinishedLessonOpenedAgainKeepsItsEnding() {
        // A stored completed lesson reopens at success (1) with score 20. Failed with location
        // time reopens at the time-out (2).
        proba.lms("lesson_status", "completed");
        proba.lms("score.raw", "20");
        ArdoraDictados feita = proba.abre(new DictadosScorm());
        assertEquals(1, feita.modoPantalla);
        assertEquals(20.0, feita.puntuacionTotal, 0);
        proba.lms("lesson_status", "failed");
        proba.lms("lesson_location", "time");
        ArdoraDictados fallada = proba.abre(new DictadosScorm());
        assertEquals(2, fallada.modoPantalla);
    }
}
