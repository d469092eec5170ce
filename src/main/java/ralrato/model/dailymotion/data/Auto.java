package ralrato.model.dailymotion.data;

/**
 * An element of qualities.auto, the adaptive stream; nothing reads its keys.
 */
public class Auto {
}
