package pl.aprilapps.switcher;

public final class R
{
    private R()
    {
    }
}
