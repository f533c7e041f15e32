package scope.item;

/**
 * The scope of one item of a list, which its holder is bound within.
 */
public class ItemScope {
}
