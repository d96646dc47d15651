package ui.ag;

/**
 * Square has Sine's panel: frequency, amplitude and offset only.
 */
public class SquareFragment extends SineFragment {
}
