package unnamed;

/** Told the title and section of the page that is shown. */
public interface TitleListener
{
  /**
   * title carries the section name and day, e.g. "Kalender 25.12.2026".
   */
  void onSectionChanged(String title, int section);
}
