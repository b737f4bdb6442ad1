package unnamed;

/** Told what the user does in a page. */
public interface ViewListener
{
  /**
   * Called for every tapped link. The page itself loads nothing.
   */
  void onUrlSelected(String url);

  void expandAppBar();

  void onQueryChanged(String query);
}
