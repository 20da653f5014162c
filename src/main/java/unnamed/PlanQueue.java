package unnamed;

/**
 * The queue of plans that a RequestHandler keeps; no member of it is called here.
 */
public interface PlanQueue {
}
