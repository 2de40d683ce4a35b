package com.pelralia.bolai.domain;

/**
 * Plain value holder. Setters store what they get with no checks, so null strings and any int pass
 * through. Unset ints read as 0 and selected starts false.
 */
public class EnergyRecord {
    private int pageIndex;
    private int pageSize;
    private String title;
    private String unit;
    private int total;
    
    private String label;
    private String description;
    private int level;
    private int score;

    private boolean selected = false;
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
    
	public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    
    
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * total is stored on its own; nothing here derives it from pageIndex or pageSize.
     */
    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    public String getLabel() {
        return label;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getPageSize() {
        return pageSize;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public String getUnit() {
        return unit;
    }
    public String getDescription() {
        return description;
    }

}
