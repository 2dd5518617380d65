/*
 * Rebuilds the gw_trans_st41500 table from ST41500_main. It empties the target, then reads two row
 * sets: tree rows with an empty co, and code rows whose c6 ends in ".stk". Each tree row is paired
 * with every distinct co from the code rows whose c6 starts with the tree row's c6. The pairs are
 * buffered and written through intoST41500new as multi-row INSERTs. Both QueryService fields must
 * be set through their setters before dataTrans runs.
 */
package com.gw.queryapi.transfrom;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.gw.queryapi.db.QueryService;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class St41500transService {
    private QueryService queryServiceSelect;
    private QueryService queryServiceInser;
    private final Log log = LogFactory.getLog(getClass());


    final String deleteSql="DELETE FROM gw_trans_st41500";


    final String selectTreeSql = "SELECT c6,c8,co FROM ST41500_main  WHERE c10 = 1 AND co =''";
    final String selectCodeSql = "SELECT c6,c8,co FROM ST41500_main where c10 = 1 and c6 LIKE '%.stk'";

    public final boolean dataTrans(){
        queryServiceInser.execute(deleteSql);

        //先将那些中间表的行数据数据查询出来。
        List<Map> treeList=queryServiceSelect.query(selectTreeSql);

        List<Map> allList=queryServiceSelect.query(selectCodeSql);
        List<ST41500new> addList= Lists.newArrayList();
        List<ST41500new> bachList= Lists.newArrayList();
        Map<String,String> disMap= Maps.newHashMap();

        String treec6;
        String treec8;
        String allc6;
        String co;
        for (Map treeSt:treeList){


            // The per-node buffers are reset for each tree row, so duplicate codes are only
            // suppressed within one node; the same co can still appear under several nodes.
            addList.clear();
            disMap.clear();

            treec6=treeSt.get("C6").toString();
            treec8=treeSt.get("C8").toString();
            for (Map allSt:allList) {

                allc6=allSt.get("C6").toString();
                co=allSt.get("CO").toString();
                // Prefix match: a tree c6 of "A-B" matches code rows with c6 "A-B-7.stk" and also
                // "A-Bx.stk", since nothing checks for a separator after the prefix.
                if (allc6.startsWith(treec6)  && disMap.get(co) == null){

                    ST41500new add=new ST41500new();
                    add.setCode(co);

                    // Node keeps the text after the last '-': "A-B-12" gives "12". With no '-',
                    // lastIndexOf returns -1, so the whole c6 is kept.
                    add.setNode(treec6.substring(treec6.lastIndexOf("-")+1,treec6.length()));
                    add.setNodeName(treec8);

                    addList.add(add);

                    disMap.put(co,co);
                }
            }


            if (addList.size()>0){
                bachList.addAll(addList);
                // A flush happens only once more than 1000 rows have built up. Because a whole
                // node's rows are added at once, a flushed batch can run well past 1000.
                if (bachList.size()>1000) {
                    intoST41500new(bachList);
                    bachList.clear();
                }
            }

        }

        // write the rows left over from the last incomplete batch
        intoST41500new(bachList);
        bachList.clear();

        log.info("gw_trans_st41500 success!!");

        return true;
    }


    /**
     * Builds one statement of the form VALUES ('n','name','c'),(...), with a comma between tuples
     * but none after the last. An empty list sends nothing.
     */
    public void intoST41500new(List<ST41500new> data) {

        if (data.size() > 0) {
            final StringBuilder sql = new StringBuilder("INSERT INTO gw_trans_st41500 ( node,nodeName,code) VALUES ");

            for (int i = 0; i < data.size(); i++) {
                // 手动拼出SQL, INSERT INTO xxx VALUES ('111','222','333')...
                ST41500new st = data.get(i);

                sql.append("('").append(quote(st.getNode())).append("','").append(quote(st.getNodeName()))
                        .append("','").append(quote(st.getCode())).append("')");
                if (i != (data.size() - 1)) {
                    sql.append(",");
                }

            }

            queryServiceInser.execute(sql.toString());
        }


    }

    // escapes single quotes so values can be embedded in a SQL string literal
    private static String quote(String value) {
        return value == null ? null : value.replace("'", "''");
    }




    public void setQueryServiceSelect(QueryService queryServiceSelect) {
        this.queryServiceSelect = queryServiceSelect;
    }

    public void setQueryServiceInser(QueryService queryServiceInser) {
        this.queryServiceInser = queryServiceInser;
    }

    /**
     * Loads the Spring context from applicationContext.xml, fetches the bean named
     * st41500transService, and runs one full transfer.
     */
    public static void main( String[] args )
    {

        ClassPathXmlApplicationContext context=new ClassPathXmlApplicationContext( new String[] {"applicationContext.xml"});
        context.start();
        St41500transService service= (St41500transService) context.getBean("st41500transService");

        service.dataTrans();
        System.out.println( "Hello World!" );

    }

}
