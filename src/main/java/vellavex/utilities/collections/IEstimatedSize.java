package vellavex.utilities.collections;

/**
 * Interface that allows {@link Collection} or {@link Map} to provide hint about their size.
 * This can be usefull if you wish to avoid/reduce «growth».
 * It can also be used if the return value of Collection.size() is unreliable.
 * If estimated size is big enough and you do not need size changes,
 *  then you may allocate HashSet with initial capacity
 *  bigger than you need and avoid the costs of growth.
 * It is important that your code will work if estimated size does not match actual size.
 * You should also consider the extra memory cost of this.
 *
 */
public interface IEstimatedSize {

    /**
     * @return Estimated size. Must be no less than minimum perfect estimation.
     */
    int getEstimatedSize();
}
