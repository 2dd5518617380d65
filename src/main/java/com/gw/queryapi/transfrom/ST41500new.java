/*
 * Holds one row of node, node name and code as a mutable bean, with a plain getter and setter for
 * each field and no checks on the values.
 */
package com.gw.queryapi.transfrom;

public class ST41500new {
    private String node;
    private String nodeName;
    private String code;

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
