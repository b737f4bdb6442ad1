package unnamed;

/** The type of DBWebViewController's handler; no job needs more of it. */
public interface ControllerHandler
{
}
