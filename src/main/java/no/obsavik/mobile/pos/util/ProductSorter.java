/*
 * Orders a product list for a search by giving each product a rank from 1 to 7 and sorting
 * ascending, so nothing is filtered out, only reordered. The query is trimmed and lowercased once,
 * then split on whitespace into words for the whole-word name check. A blank or null query returns
 * a copy of the input in its original order.
 */
package no.obsavik.mobile.pos.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import no.obsavik.mobile.pos.data.Product;

public class ProductSorter {

    public List<Product> sortProducts(List<Product> products, String searchQuery) {
        if (searchQuery == null || searchQuery.trim().isEmpty()) {
            return new ArrayList<>(products);
        }

        String query = searchQuery.trim().toLowerCase();
        String[] queryWords = query.split("\\s+");

        // Collections.sort below is stable, so products with equal rank keep their input order.
        List<ProductWithPriority> prioritized = new ArrayList<>();

        for (Product product : products) {
            int priority = getPriorityScore(product, query, queryWords);
            prioritized.add(new ProductWithPriority(product, priority));
        }

        // Sort by priority
        Collections.sort(prioritized, Comparator.comparingInt(pwp -> pwp.priority));

        // Extract sorted products
        List<Product> sortedProducts = new ArrayList<>();
        for (ProductWithPriority pwp : prioritized) {
            sortedProducts.add(pwp.product);
        }

        return sortedProducts;
    }

    /**
     * Checks the tiers in order and returns the first that matches. Query "milk" against name
     * "Whole Milk" is not an exact id, barcode or name but matches the word "milk", giving 4;
     * query "12" against id "A123" gives 5.
     */
    private int getPriorityScore(Product product, String query, String[] queryWords) {
        // exact id
        if (product.getId().equalsIgnoreCase(query)) {
            return 1;
        }

        // exact barcode
        if (product.getBarcode() != null && product.getBarcode().equalsIgnoreCase(query)) {
            return 2;
        }

        // exact name
        if (product.getName().equalsIgnoreCase(query)) {
            return 3;
        }

        // any query word matching a word of the name
        if (anyWordMatchesName(product.getName(), queryWords)) {
            return 4;
        }

        // id contains query
        if (product.getId().toLowerCase().contains(query)) {
            return 5;
        }

        // barcode contains query
        if (product.getBarcode() != null && product.getBarcode().toLowerCase().contains(query)) {
            return 6;
        }

        // everything else
        return 7;
    }

    /**
     * True only when every query word equals a whole word of the lowercased name; an empty word
     * array gives true.
     */
    private boolean allWordsMatchName(String name, String[] words) {
        String lowerName = name.toLowerCase();
        List<String> namWords = Arrays.asList(lowerName.split("\\s+"));
        for (String word : words) {
            if (!namWords.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares whole words only, so "mil" does not match "milk", while "whole bread" matches
     * "Whole Milk" through "whole".
     */
    private boolean anyWordMatchesName(String name, String[] words) {
        String lowerName = name.toLowerCase();
        List<String> nameWords = Arrays.asList(lowerName.split("\\s+"));
        for (String word : words) {
            if (nameWords.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs each product with its rank so the sort can carry the product along.
     */
    private static class ProductWithPriority {
        Product product;
        int priority;

        ProductWithPriority(Product product, int priority) {
            this.product = product;
            this.priority = priority;
        }
    }
}
